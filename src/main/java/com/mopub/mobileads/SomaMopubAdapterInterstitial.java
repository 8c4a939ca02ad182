/*
 * Adapts a Soma SDK interstitial to the mediation CustomEventInterstitial contract.
 * loadInterstitial stores the mediation listener, makes a main-looper handler, creates and
 * registers the SDK interstitial once, then sets its publisher and ad space ids from server extras
 * and calls g(). Each SDK callback posts a forwarding call to that listener onto the main thread,
 * and showInterstitial posts a ready check. onInvalidate releases the SDK object.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;
import com.smaato.soma.AdSettings;
import com.smaato.soma.CrashReportTemplate;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Map;

@Keep
public class SomaMopubAdapterInterstitial extends CustomEventInterstitial implements InterstitialAdListener {

    private static final String TAG = "SomaInterstitial";

    private static final String PUBLISHER_ID = "publisherId";
    private static final String AD_SPACE_ID  = "adSpaceId";
    private CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener = null;

    private Interstitial interstitial;
    private Handler mHandler;

    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Recreated on every load; every callback and show request is posted to the main thread
        // through it.
        mHandler = new Handler(Looper.getMainLooper());
        this.customEventInterstitialListener = customEventInterstitialListener;
        // Reused across loads until onInvalidate nulls it, so this adapter is registered as its
        // listener only once per instance.
        if (interstitial == null) {
            interstitial = new Interstitial(context);
            interstitial.a(this);
        }
        // Location updates follow whether ads are enabled in the optimizer.
        interstitial.setLocationUpdateEnabled(Optimizer.isAdsEnabled());
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                // A missing or non-numeric id makes Long.parseLong throw NumberFormatException
                // before g() runs.
                setAdIdsForAdSettings(serverExtras, interstitial.getAdSettings());
                interstitial.g();
                return null;
            }
        }.execute();
    }

    @Override
    protected void onInvalidate() {
        if (interstitial != null) {
            interstitial.a();
            // Nulling makes the next load build and register a new SDK interstitial.
            interstitial = null;
        }
    }

    @Override
    protected void showInterstitial() {

        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                // The null and ready checks run when the posted task executes, so an invalidate in
                // between turns the show into a no-op.
                mHandler.post(() -> showIfReady());
                return null;
            }

            private void showIfReady() {
                if (interstitial != null && interstitial.f()) {
                    AdLog.debug(TAG, "interstitialReady");
                    interstitial.c();
                }
            }
        }.execute();
    }

    @Override
    public void onFailedToLoadAd() {
        // All SDK callbacks post through the same main-looper handler, so they reach the mediation
        // listener in the order they arrived.
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                mHandler.post(() -> notifyLoadFailed());
                return null;
            }

            private void notifyLoadFailed() {
                AdLog.error(TAG, "onFailedToLoadAd");
                // Every load failure is reported as NO_FILL, whatever the SDK's reason.
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            }
        }.execute();
    }

    @Override
    public void onReadyToShow() {
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                mHandler.post(() -> notifyReadyToShow());
                return null;
            }

            private void notifyReadyToShow() {
                AdLog.debug(TAG, "onReadyToShow");
                customEventInterstitialListener.onInterstitialLoaded();
            }
        }.execute();
    }

    @Override
    public void onWillClose() {
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                mHandler.post(() -> notifyDismissed());
                return null;
            }

            private void notifyDismissed() {
                AdLog.debug(TAG, "onWillClose");
                customEventInterstitialListener.onInterstitialDismissed();
            }
        }.execute();
    }

    @Override
    public void onWillOpenLandingPage() {
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                mHandler.post(() -> notifyClicked());
                return null;
            }

            private void notifyClicked() {
                AdLog.debug(TAG, "onWillOpenLandingPage");
                customEventInterstitialListener.onInterstitialClicked();
            }
        }.execute();
    }

    @Override
    public void onWillShow() {
        new CrashReportTemplate<Void>() {
            @Override
            public Void process() {
                mHandler.post(() -> notifyShown());
                return null;
            }

            private void notifyShown() {
                AdLog.error(TAG, "onWillShow");
                customEventInterstitialListener.onInterstitialShown();
            }
        }.execute();
    }

    private void setAdIdsForAdSettings(Map<String, String> serverExtras, AdSettings adSettings) {
        // Both ids are read from the server extras under the publisherId and adSpaceId keys and
        // parsed as longs before being set.
        long publisherId = Long.parseLong(serverExtras.get(PUBLISHER_ID));
        long adSpaceId = Long.parseLong(serverExtras.get(AD_SPACE_ID));
        adSettings.a(publisherId);
        adSettings.b(adSpaceId);
    }

}
