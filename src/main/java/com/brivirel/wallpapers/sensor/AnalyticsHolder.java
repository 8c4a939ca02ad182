/*
 * Process-wide holder for one event tracker: getInstance lazily creates the holder, init builds
 * the tracker from a Context, and getAnalytics returns it, which is null until init has run.
 */
package com.brivirel.wallpapers.sensor;

import android.content.Context;

public class AnalyticsHolder {

    private static volatile AnalyticsHolder instance;
    private FacebookTracker analytics;

    private AnalyticsHolder() {
    }

    public static AnalyticsHolder getInstance() {
        // Reads the volatile field once into a local, then rechecks it under the class lock, so
        // only one holder is created even when threads race.
        AnalyticsHolder instance = AnalyticsHolder.instance;
        if (instance == null) {
            synchronized (AnalyticsHolder.class) {
                instance = AnalyticsHolder.instance;
                if (instance == null) {
                    AnalyticsHolder.instance = instance = new AnalyticsHolder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        analytics = new FacebookTracker(context);
    }

    public FacebookTracker getAnalytics() {
        return analytics;
    }
}
