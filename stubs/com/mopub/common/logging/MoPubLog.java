// Stand-in for the MoPub SDK (fork): the SDK's log.
package com.mopub.common.logging;

import android.util.Log;

import java.util.logging.Level;

/**
 * The SDK's log, written to logcat under the tag "MoPub" unless the level is turned off.
 */
public class MoPubLog {

    private static final String TAG = "MoPub";

    private static volatile Level sdkHandlerLevel = Level.INFO;

    public static void setSdkHandlerLevel(Level level) {
        sdkHandlerLevel = level;
    }

    public static void w(String message, Throwable throwable) {
        if (sdkHandlerLevel.intValue() <= Level.WARNING.intValue()) {
            Log.w(TAG, message, throwable);
        }
    }
}
