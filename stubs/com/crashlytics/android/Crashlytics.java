// Stand-in for the Crashlytics kit (crash reporting is an outside service): logged exceptions go to the Android log.
package com.crashlytics.android;

import android.util.Log;

/**
 * The crash-reporting kit; a caught exception that the app reports is written to the log.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Reported exception", throwable);
    }
}
