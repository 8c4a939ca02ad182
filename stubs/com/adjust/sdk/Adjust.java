// Stand-in for the Adjust SDK's Adjust entry point (adjust-android 4.x): keeps its state in memory, no Adjust service.
package com.adjust.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Adjust SDK. There is no Adjust service here: the first resume after {@link #onCreate} starts
 * a session, which gets a locally made ad id and is reported as tracked; until then the ad id is
 * null. Session callback parameters and tracked events stay in memory.
 */
public final class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static String adid;
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    private Adjust() {
    }

    /**
     * Starts Adjust with config; later calls are ignored.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            Log.e(TAG, "Adjust already initialized");
            return;
        }
        config = adjustConfig;
    }

    /**
     * The first resume after onCreate starts the session and reports it to the config's
     * session-tracking listener.
     */
    public static void onResume() {
        OnSessionTrackingSucceededListener listener;
        AdjustSessionSuccess success = new AdjustSessionSuccess();
        synchronized (Adjust.class) {
            if (config == null) {
                Log.e(TAG, "Adjust not initialized");
                return;
            }
            if (adid != null) return;
            adid = UUID.randomUUID().toString().replace("-", "");
            success.adid = adid;
            listener = config.onSessionTrackingSucceededListener;
        }
        if (listener != null) {
            listener.onFinishedSessionTrackingSucceeded(success);
        }
    }

    /**
     * Nothing is sent in the background here, so a pause changes nothing.
     */
    public static void onPause() {
    }

    /**
     * The ad id of the tracked session; null until a session starts.
     */
    public static synchronized String getAdid() {
        return adid;
    }

    /**
     * Keeps an event with a token once Adjust is started; others are dropped, as the SDK does.
     */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null || event == null || TextUtils.isEmpty(event.eventToken)) {
            Log.e(TAG, "Event not tracked: Adjust not started or event token missing");
            return;
        }
        trackedEvents.add(event);
    }

    /**
     * Adds a parameter sent with every session; empty keys or values are dropped, as the SDK does.
     */
    public static synchronized void addSessionCallbackParameter(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Log.e(TAG, "Session callback parameter key or value is empty");
            return;
        }
        sessionCallbackParameters.put(key, value);
    }
}
