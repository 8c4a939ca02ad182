// Stand-in for Google Analytics' Tracker under the obfuscated member name the app's code calls.
package com.google.android.gms.analytics;

/**
 * A tracker built from an xml configuration; it only keeps its settings.
 */
public class Tracker {

    private final int configResId;

    private boolean exceptionReporting;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /**
     * Turns exception reporting on or off (enableExceptionReporting).
     */
    public void c(boolean enabled) {
        exceptionReporting = enabled;
    }
}
