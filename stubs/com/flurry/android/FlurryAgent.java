// Stand-in for Flurry analytics (FlurryAgent): sessions and events go to the Android log only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Flurry's static analytics agent. There is no Flurry service here: sessions and events are
 * written to the Android log under the tag "FlurryAgent".
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * Sets the agent up for an app key (FlurryAgent.Builder).
     */
    public static final class Builder {

        private boolean logEnabled = true;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public void build(Context context, String key) {
            if (logEnabled) {
                Log.d(TAG, "initialized for " + key);
            }
        }
    }

    public static void addOrigin(String originName, String originVersion) {
        Log.d(TAG, "origin " + originName + " " + originVersion);
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "session started");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session ended");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, eventId + " " + parameters);
    }
}
