/*
 * Tracks the load state of a primary and a secondary native ad source and owns the secondary
 * source's OptimizedMoPubNativeAd view. Both states take one of the three constants, and isReady
 * is true when either has reached PRIMARY_LOADING_DONE. setNativeAd marks the secondary source
 * done. markStale moves each started source back to the loading state and calls release, which
 * detaches the view at once and destroys it two seconds later.
 */
package com.brivirel.wallpapers.ads;

import android.os.Handler;

import com.brivirel.wallpapers.sensor.ViewUtils;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

import timber.log.Timber;

public class NativeAdController {

    public static final int PRIMARY_NOT_STARTED = 3;
    public static final int PRIMARY_LOADING_DONE = 1;
    public static final int PRIMARY_LOADING_STARTED = 2;

    private OptimizedMoPubNativeAd nativeAd;
    private int primaryState = PRIMARY_NOT_STARTED;
    /**
     * The secondary state reuses the primary constants and also starts as not started.
     */
    private int secondaryState = PRIMARY_NOT_STARTED;

    public void setPrimaryState(int primaryState) {
        this.primaryState = primaryState;
    }

    public int getPrimaryState() {
        return primaryState;
    }

    public void setNativeAd(OptimizedMoPubNativeAd nativeAd) {
        this.secondaryState = PRIMARY_LOADING_DONE;
        this.nativeAd = nativeAd;
    }

    public void setSecondaryState(int secondaryState) {
        this.secondaryState = secondaryState;
    }

    public int getSecondaryState() {
        return secondaryState;
    }

    public boolean isReady() {
        return primaryState == PRIMARY_LOADING_DONE || secondaryState == PRIMARY_LOADING_DONE;
    }

    public OptimizedMoPubNativeAd getNativeAd() {
        return nativeAd;
    }

    public void markStale() {
        // A source that never started stays not started. For example, primary DONE becomes
        // STARTED, so isReady is false until a load reports done again.
        if (secondaryState != PRIMARY_NOT_STARTED) {
            secondaryState = PRIMARY_LOADING_STARTED;
        }

        if (primaryState != PRIMARY_NOT_STARTED) {
            primaryState = PRIMARY_LOADING_STARTED;
        }
        release();
    }

    // Detaches the ad now and destroys it after a short delay
    public void release() {
        if (nativeAd != null) {
            try {
                // Captured in a local because nativeAd is set to null below, before the delayed
                // destroy runs.
                final OptimizedMoPubNativeAd ad = nativeAd;
                ViewUtils.removeFromParent(nativeAd);
                nativeAd.setNativeAdListener(null);
                // The no-argument Handler binds to the calling thread's Looper. Any exception in
                // this block is swallowed, and the field is still cleared.
                new Handler().postDelayed(() -> destroyAd(ad), 2000);
            } catch (Exception ignored) {
            }
        }
        nativeAd = null;
    }

    private static void destroyAd(OptimizedMoPubNativeAd ad) {
        try {
            ad.destroy();
        } catch (Throwable e) {
            // Errors during destroy are only logged.
            Timber.d(e);
        }
    }
}
