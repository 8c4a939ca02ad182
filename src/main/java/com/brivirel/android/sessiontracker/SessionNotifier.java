package com.brivirel.android.sessiontracker;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's own components that a session has started or stopped, by a broadcast that is
 * delivered only within the app's package.
 */
public class SessionNotifier {

    /** Broadcast action sent when a session starts (state 101). */
    public static final String ACTION_SESSION_STARTED = "com.brivirel.android.action.SESSION_STARTED";

    /** Broadcast action sent when a session stops (state 202). */
    public static final String ACTION_SESSION_STOPPED = "com.brivirel.android.action.SESSION_STOPPED";

    public void onSessionStarted(Context context) {
        send(context, ACTION_SESSION_STARTED);
    }

    public void onSessionStopped(Context context) {
        send(context, ACTION_SESSION_STOPPED);
    }

    private void send(Context context, String action) {
        // The tracker holds the application context weakly, so it may already be gone.
        if (context != null) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        }
    }
}
