package debug.log;

import android.util.Log;

/**
 * Debug messages of the analytics SDK, written to logcat under the tag "DebugLog" when that tag is
 * loggable at DEBUG (adb shell setprop log.tag.DebugLog DEBUG).
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    /**
     * Logs format filled in with args, as {@link String#format(String, Object...)} does.
     */
    public static void log(String format, Object... args) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format(format, args));
        }
    }
}
