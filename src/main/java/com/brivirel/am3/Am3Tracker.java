package com.brivirel.am3;

import android.util.Log;

import com.brivirel.android.event.Event;

/**
 * The app's entry point to am3, the in-app messages.
 */
public final class Am3Tracker {

    private static final String TAG = "Am3Tracker";

    private Am3Tracker() {
    }

    /**
     * Takes an am3 event from the analytics SDK and writes it to the log.
     */
    public static void track(Event event) {
        Log.d(TAG, "Event: " + event);
    }
}
