// Stand-in for the Adjust SDK's AdjustConfig (adjust-android 4.x): the settings Adjust.onCreate starts with.
package com.adjust.sdk;

import android.content.Context;

/**
 * The app token, environment and callbacks of one Adjust set-up.
 */
public class AdjustConfig {

    final Context context;
    final String appToken;
    final String environment;
    boolean eventBufferingEnabled;
    boolean sendInBackground;
    LogLevel logLevel;
    OnSessionTrackingSucceededListener onSessionTrackingSucceededListener;
    OnSessionTrackingFailedListener onSessionTrackingFailedListener;
    OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Stores the three values as given without checking the token or environment, unlike the
     * Adjust SDK, which validates them.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setEventBufferingEnabled(Boolean eventBufferingEnabled) {
        this.eventBufferingEnabled = eventBufferingEnabled != null && eventBufferingEnabled;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        this.onSessionTrackingSucceededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        this.onSessionTrackingFailedListener = listener;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
