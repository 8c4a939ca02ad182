// Stand-in for the MoPub Flurry adapter's FlurryAgentWrapper: the Flurry analytics session the Flurry ads run in.
package com.mopub.mobileads;

import android.content.Context;

/**
 * Starts and ends the Flurry session that Flurry ads need; a session counts its starts, so it
 * stays active until each start has been ended.
 */
public final class FlurryAgentWrapper {

    private static final FlurryAgentWrapper INSTANCE = new FlurryAgentWrapper();

    private int sessions;

    private FlurryAgentWrapper() {
    }

    public static FlurryAgentWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isSessionActive() {
        return sessions > 0;
    }

    /** options is the Flurry agent builder the adapter may pass; null for the defaults. */
    public synchronized void startSession(Context context, String apiKey, Object options) {
        if (context == null || apiKey == null || apiKey.isEmpty()) {
            return;
        }
        sessions++;
    }

    public synchronized void endSession(Context context) {
        if (context != null && sessions > 0) {
            sessions--;
        }
    }
}
