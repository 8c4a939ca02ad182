// Stand-in for the MoPub SDK (fork): a loaded native ad with the renderer that draws it.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String adUnitId;
    private final MoPubAdRenderer moPubAdRenderer;
    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;
    private View adView;
    private boolean destroyed;
    private boolean eventsLogging = true;

    NativeAd(String adUnitId, MoPubAdRenderer moPubAdRenderer, BaseNativeAd baseNativeAd) {
        this.adUnitId = adUnitId;
        this.moPubAdRenderer = moPubAdRenderer;
        this.baseNativeAd = baseNativeAd;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                // Every impression reaches the listener here; the MoPub SDK's NativeAd passes only
                // the first and fires impression tracking URLs, which this stub never does.
                if (eventListener != null && !destroyed) {
                    eventListener.onImpression(adView);
                }
            }

            @Override
            public void onAdClicked() {
                // Each click goes on here; the MoPub SDK passes only the first click.
                if (eventListener != null && !destroyed) {
                    eventListener.onClick(adView);
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return moPubAdRenderer;
    }

    /** Turns off the SDK's event logging for this ad; the stand-in logs no events of its own. */
    public void disableEventsLogging() {
        eventsLogging = false;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public void prepare(View view) {
        if (destroyed) {
            return;
        }
        adView = view;
        baseNativeAd.prepare(view);
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(View view) {
        moPubAdRenderer.renderAdView(view, baseNativeAd);
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        if (adView != null) {
            baseNativeAd.clear(adView);
        }
        baseNativeAd.destroy();
        destroyed = true;
    }
}
