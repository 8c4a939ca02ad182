/*
 * Filters and writes the SDK's log lines to the Android log under one tag. Each public method maps
 * to an android.util.Log priority, and write drops anything below the shared static level before
 * formatting.
 */
package com.brivirel.am3.util;

import android.util.Log;

/**
 * am3's log: messages at or above the level set at start go to the Android log under "AM3".
 */
public final class Logger {

    private static final String TAG = "AM3";

    /**
     * Defaults to WARN, so debug and info lines are dropped until setLevel lowers it.
     */
    private static int level = Log.WARN;

    private Logger() {
    }

    /**
     * Sets the lowest android.util.Log priority that is written.
     */
    public static void setLevel(int value) {
        level = value;
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public static void warning(String format, Object... args) {
        write(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    public static void log(String message) {
        // The message goes in as an argument, so any % in it is printed as is rather than read as
        // a format specifier.
        write(Log.INFO, "%s", message);
    }

    public static void exception(Throwable throwable) {
        // Uses the same threshold as write, so a level above ERROR silences exceptions too.
        if (level <= Log.ERROR) {
            Log.e(TAG, "exception", throwable);
        }
    }

    public static void logException(Throwable throwable) {
        exception(throwable);
    }

    private static void write(int priority, String format, Object... args) {
        if (priority < level) {
            return;
        }
        String message = args == null || args.length == 0 ? format : String.format(format, args);
        Log.println(priority, TAG, message);
    }
}
