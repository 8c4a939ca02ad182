package com.brivirel.helpmorelib.util;

import android.util.Log;

/**
 * Debug messages of the helpmore library, written to logcat under one tag.
 */
public final class DebugLog {

    private static final String TAG = "HelpMoreLib";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
