package com.brivirel.am3.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What a session tells the am3 API about itself in every request: when it started, the language
 * and the time zone, read once when the session starts.
 */
public final class SessionSettings {

    private final long startTime;
    private final String language;
    private final String timeZone;

    private SessionSettings(long startTime, String language, String timeZone) {
        this.startTime = startTime;
        this.language = language;
        this.timeZone = timeZone;
    }

    /**
     * The settings of a session starting now.
     */
    public static SessionSettings create() {
        return new SessionSettings(System.currentTimeMillis(), Locale.getDefault().toString(),
                TimeZone.getDefault().getID());
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
