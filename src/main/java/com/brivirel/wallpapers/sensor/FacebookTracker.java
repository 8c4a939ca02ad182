/*
 * Wraps an app events logger created from a Context and sends named events, each with a one-entry
 * Bundle holding either a string key/value pair or an integer image id.
 */
package com.brivirel.wallpapers.sensor;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookTracker {

    private final AppEventsLogger logger;

    public FacebookTracker(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public void logInstallSource(String source) {
        logEvent("install_source", "install_source", source);
    }

    /**
     * The Bundle holds exactly one string entry under key; logInstallSource passes the same text
     * as both event name and key.
     */
    public void logEvent(String event, String key, String value) {
        final Bundle bundle = new Bundle();
        bundle.putString(key, value);
        logger.logEvent(event, bundle);
    }

    public void logShare(int id) {
        final Bundle bundle = new Bundle();
        bundle.putInt("Image Id", id);
        logger.logEvent("Share", bundle);
    }

    public void logOpenFromSharedLink(int id) {
        final Bundle bundle = new Bundle();
        bundle.putInt("Image Id", id);
        logger.logEvent("Open From Shared Link", bundle);
    }
}
