package com.brivirel.ads.hacker;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.ads.config.global.GlobalConfig;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;
import com.mopub.mobileads.MoPubView;

/**
 * The context a banner view runs in. When the global config has prevent_auto_redirect on, a
 * screen the ad opens without a touch on the banner within prevent_auto_redirect_delay is not
 * opened, and the banner is refreshed to drop that creative.
 */
public class OptimizerContext extends ContextWrapper {

    private static final String TAG = "OptimizerContext";

    private MoPubView listener;
    private long lastTouchMillis;

    public OptimizerContext(Context base) {
        super(base);
    }

    /** The banner to refresh when a redirect is stopped; null to detach it. */
    public void setListener(MoPubView listener) {
        this.listener = listener;
    }

    /** Called for every touch on the banner. */
    public void onTouch() {
        lastTouchMillis = SystemClock.uptimeMillis();
    }

    @Override
    public void startActivity(Intent intent) {
        if (isAutoRedirect()) {
            onRedirectBlocked(intent);
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (isAutoRedirect()) {
            onRedirectBlocked(intent);
            return;
        }
        super.startActivity(intent, options);
    }

    private boolean isAutoRedirect() {
        final Optimizer optimizer = Optimizer.getInstance();
        if (optimizer == null) {
            return false;
        }
        final GlobalConfig config = optimizer.getGlobalConfig();
        return config.isPreventAutoRedirect()
                && (lastTouchMillis == 0
                || SystemClock.uptimeMillis() - lastTouchMillis > config.getPreventAutoRedirectDelay());
    }

    private void onRedirectBlocked(Intent intent) {
        AdLog.warn(TAG, "auto redirect blocked: %s", intent);
        if (listener != null) {
            listener.forceRefresh();
        }
    }
}
