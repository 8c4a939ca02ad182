package com.brivirel.ads;

import android.util.Log;

/**
 * The ad code's log, written to logcat under each caller's tag. Messages below the level set with
 * {@link #setLogLevel(int)} are dropped.
 */
public final class AdLog {

    private static volatile int logLevel = Log.INFO;

    private AdLog() {
    }

    /**
     * Sets the lowest android.util.Log priority written (2 = VERBOSE ... 6 = ERROR); a negative
     * level writes nothing.
     */
    static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void verbose(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    /**
     * The message is formatted only when it is written, and only when arguments are given, so a
     * ready-made message may hold a '%'.
     */
    private static void log(int priority, String tag, String format, Object... args) {
        if (logLevel < 0 || priority < logLevel) {
            return;
        }
        Log.println(priority, tag, args.length == 0 ? format : String.format(format, args));
    }
}
