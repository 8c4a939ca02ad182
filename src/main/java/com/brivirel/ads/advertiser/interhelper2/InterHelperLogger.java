package com.brivirel.ads.advertiser.interhelper2;

import android.util.Log;

import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;

/**
 * The InterHelper log, written to logcat under the tag "InterHelper". Messages below the level set
 * with {@link #setLogLevel(int)} are dropped.
 */
public final class InterHelperLogger {

    private static final String TAG = "InterHelper";

    private static volatile int logLevel = Log.DEBUG;

    private InterHelperLogger() {
    }

    /**
     * Sets the lowest android.util.Log priority written; a negative level writes nothing.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String format, Object... args) {
        if (logLevel < 0 || Log.DEBUG < logLevel) {
            return;
        }
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void logState(ProcessorState state) {
        debug("%s", state);
    }
}
