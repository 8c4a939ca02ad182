package com.brivirel.am3.counters;

import android.content.SharedPreferences;

/**
 * Counts the app's sessions and remembers their times, kept in am3's preferences.
 */
public class SessionCounters {

    private static final String SESSION_COUNT = "session_count";
    private static final String SESSION_START = "session_start";
    private static final String LAST_SESSION = "last_session";
    private static final String FIRST_SESSION = "first_session";
    private static final String FIRST_VERSION = "first_version";
    private static final String DOWNLOAD_SENT = "download_sent";

    private final SharedPreferences preferences;

    public SessionCounters(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Counts a session starting at now; the first session also sets the first session time and
     * the first version code.
     */
    public synchronized void onSessionStarted(long now, int versionCode) {
        SharedPreferences.Editor editor = preferences.edit()
                .putInt(SESSION_COUNT, getSessionCount() + 1)
                .putLong(SESSION_START, now);
        if (getFirstSessionTime() == 0) {
            editor.putLong(FIRST_SESSION, now);
        }
        if (getFirstVersionCode() == 0) {
            editor.putInt(FIRST_VERSION, versionCode);
        }
        editor.apply();
    }

    /**
     * Sessions started so far, this one included.
     */
    public int getSessionCount() {
        return preferences.getInt(SESSION_COUNT, 0);
    }

    public long getSessionStartTime() {
        return preferences.getLong(SESSION_START, 0);
    }

    /**
     * The last time the app was left (an activity stopped), 0 before that ever happened.
     */
    public long getLastSessionTime() {
        return preferences.getLong(LAST_SESSION, 0);
    }

    public void setLastSessionTime(long time) {
        preferences.edit().putLong(LAST_SESSION, time).apply();
    }

    public long getFirstSessionTime() {
        return preferences.getLong(FIRST_SESSION, 0);
    }

    /**
     * The version code the app had in its first session.
     */
    public int getFirstVersionCode() {
        return preferences.getInt(FIRST_VERSION, 0);
    }

    /**
     * Whether the am3 API has confirmed the install ("download").
     */
    public boolean isDownloadSent() {
        return preferences.getBoolean(DOWNLOAD_SENT, false);
    }

    public void setDownloadSent(boolean sent) {
        preferences.edit().putBoolean(DOWNLOAD_SENT, sent).apply();
    }
}
