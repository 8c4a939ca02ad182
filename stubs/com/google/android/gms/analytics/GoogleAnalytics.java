// Stand-in for Google Analytics' entry point (an outside analytics service).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers configured from an xml resource; nothing is sent anywhere.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
