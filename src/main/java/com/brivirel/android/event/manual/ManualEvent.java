package com.brivirel.android.event.manual;

import com.brivirel.android.event.Event;

/**
 * An event that the app logs by hand, as opposed to the ones the SDK logs itself. Each one is
 * sent with the app's "Segment ID".
 */
public class ManualEvent extends Event {

    public ManualEvent(String name) {
        super(name);
    }
}
