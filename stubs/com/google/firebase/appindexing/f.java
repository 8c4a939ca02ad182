// Stand-in for Firebase App Indexing (firebase-appindexing) under the obfuscated name the app's code uses: FirebaseUserActions.
package com.google.firebase.appindexing;

import com.google.android.gms.f.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the user is doing in the app. There is no Google service here: the actions that
 * have started and not ended are kept in memory.
 */
public final class f {

    private static f instance;

    private final List<a_2> started = new ArrayList<>();

    private f() {
    }

    /**
     * The one instance (getInstance).
     */
    public static synchronized f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /**
     * The action has started (start).
     */
    public synchronized h<Void> a(a_2 action) {
        started.add(action);
        return h.forResult(null);
    }

    /**
     * The action has ended (end); ending one that never started fails.
     */
    public synchronized h<Void> b(a_2 action) {
        if (!started.remove(action)) {
            return h.forException(new IllegalStateException("Action was not started: " + action));
        }
        return h.forResult(null);
    }
}
