// Stand-in for Fabric's Crashlytics Answers kit: custom events are kept in memory.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

/**
 * The Answers kit of Fabric; the events it is given are kept, newest last.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public synchronized void logCustom(CustomEvent event) {
        events.add(event);
    }
}
