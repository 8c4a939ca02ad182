package logging.tree;

import android.util.Log;

/**
 * A log for one part of the app, written to logcat under that part's tag, e.g.
 * {@code AppLog.tag("SOS").info("Spot is called : %s", spot)}.
 */
public final class AppLog {

    private final String tag;

    private AppLog(String tag) {
        this.tag = tag;
    }

    public static AppLog tag(String tag) {
        return new AppLog(tag);
    }

    /**
     * Logs format filled in with args, as {@link String#format(String, Object...)} does.
     */
    public void info(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
