// Stand-in for Flurry analytics (FlurryAgent): sessions and events go to the Android log only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Flurry's static analytics agent. There is no Flurry service here: a session is only counted
 * while open, and each event is written to the Android log under the tag "FlurryAgent".
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    /**
     * Whether a session is open (isSessionActive).
     */
    public static synchronized boolean isSessionActive() {
        return openSessions > 0;
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, eventId + " " + parameters);
    }
}
