package com.brivirel.ads.advertiser.interhelper2;

import android.app.Activity;

import com.brivirel.android.sessiontracker.SessionTracker;

/**
 * Knows the activity on screen, for the interstitials that need one to show in.
 */
public final class ActivityWatcher {

    private ActivityWatcher() {
    }

    /** The resumed activity, or null when none is. */
    public static Activity getVisibleActivity() {
        return SessionTracker.getInstance().getResumedActivity();
    }
}
