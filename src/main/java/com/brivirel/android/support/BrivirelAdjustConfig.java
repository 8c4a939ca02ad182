package com.brivirel.android.support;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

/**
 * Extended {@link com.adjust.sdk.AdjustConfig}:
 * - reports the Adjust ad id via {@link AdjustSupport} after session tracking
 * - adds the "ldtrackid" session callback parameter if given
 * - configures Adjust logging level in sandbox environment
 */
public class BrivirelAdjustConfig extends AdjustConfig {

    private final AttributionListenerProxy attributionListener;

    /**
     * @param context     the application context
     * @param appToken    Adjust app's token
     * @param environment sandbox or production
     * @param ldTrackID   track id sent as session callback parameter
     */
    public BrivirelAdjustConfig(Context context, String appToken, String environment, String ldTrackID) {
        super(context, appToken, environment);

        // Events are sent one by one instead of buffered, and sending continues while the app is
        // in the background.
        setEventBufferingEnabled(false);
        setSendInBackground(true);
        // Success and failure both report the ad id, so AdjustSupport gets it whatever the session
        // result.
        setOnSessionTrackingSucceededListener(BrivirelAdjustConfig::onSessionSuccess);
        setOnSessionTrackingFailedListener(BrivirelAdjustConfig::onSessionFailure);

        if ("sandbox".equals(environment)) {
            setLogLevel(LogLevel.VERBOSE);
        }

        if (!TextUtils.isEmpty(ldTrackID)) {
            // This is a static Adjust call, so the parameter applies to the SDK globally from the
            // moment this config is built. Empty or null ids are not sent.
            Adjust.addSessionCallbackParameter("ldtrackid", ldTrackID);
        }

        // Only this proxy passes the overridden setter; it forwards the campaign to AdjustSupport
        // and then calls any attached delegate.
        attributionListener = new AttributionListenerProxy();
        setOnAttributionChangedListener(attributionListener);
    }

    /**
     * Reports the Adjust ad id upon successful session tracking.
     */
    private static void onSessionSuccess(AdjustSessionSuccess response) {
        AdjustSupport.trackSessionResult(Adjust.getAdid());
    }

    /**
     * Reports the Adjust ad id upon a failed session tracking.
     */
    private static void onSessionFailure(AdjustSessionFailure response) {
        AdjustSupport.trackSessionResult(Adjust.getAdid());
    }

    /**
     * Use {@link #attachOnAttributionChangedListener(OnAttributionChangedListener)}
     * to set up an attribution listener. The campaign is passed to {@link AdjustSupport}.
     *
     * @param listener listener to attach
     */
    @Override
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        // Any other listener is logged and never reaches the SDK, so the campaign forwarding
        // cannot be bypassed.
        if (listener == attributionListener) {
            super.setOnAttributionChangedListener(listener);
        } else {
            timber.log.Timber.w("Please set up AttributionChangedListener via attachOnAttributionChangedListener()");
        }
    }

    /**
     * Sets the delegate for handling attribution changes.
     *
     * @param listener listener to attach
     */
    @Keep
    public void attachOnAttributionChangedListener(OnAttributionChangedListener listener) {
        // A later call replaces the delegate, and null detaches it. @Keep stops code shrinking
        // from removing this method.
        attributionListener.setDelegate(listener);
    }
}
