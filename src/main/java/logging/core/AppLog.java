package logging.core;

import android.util.Log;

/**
 * The app's general log, written to logcat under the tag "AppLog".
 */
public final class AppLog {

    private static final String TAG = "AppLog";

    private AppLog() {
    }

    /**
     * Logs format filled in with args, as {@link String#format(String, Object...)} does.
     */
    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
