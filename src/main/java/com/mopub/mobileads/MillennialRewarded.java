/*
 * Adapts a Millennial Media InterstitialAd to MoPub's rewarded-video flow. checkAndInitializeSdk
 * does its work only while the SDK is uninitialized: it initializes the SDK with the application,
 * sets app info from the dcn extra, and enables location from localExtras. loadWithSdkInitialized
 * creates the ad for the adUnitID extra and attaches a MillennialInterstitialListener. That
 * listener turns each SDK event into a MoPubRewardedVideoManager call posted on the main thread.
 * adUnitId and context are shared between load, show and the listener, and onInvalidate clears
 * context and the ad.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import java.util.Map;

public class MillennialRewarded extends CustomEventRewardedVideo {
    /**
     * serverExtras key holding the ad unit id. Its presence is the only thing hasAdUnitId checks.
     */
    public static final String APID_KEY = "adUnitID";
    /**
     * serverExtras key for the optional site id handed to AppInfo.
     */
    public static final String DCN_KEY = "dcn";
    public static final String LOGCAT_TAG = "MMedia-> rewarded";
    /**
     * Static main-looper handler shared by all instances. Every manager call is posted through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private Context context;
    private InterstitialAd interstitialAd;

    /**
     * No SDK listener or lifecycle hooks are supplied. Events reach MoPub only through
     * MillennialInterstitialListener.
     */
    protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
        return null;
    }

    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    protected String getAdNetworkId() {
        return adUnitId;
    }

    /**
     * The listener is cleared before the ad is dropped, so the released ad no longer holds this
     * adapter's listener.
     */
    protected void onInvalidate() {
        context = null;
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    /**
     * Returns true only when this call initialized the SDK and an ad unit id is present. It
     * returns false both when the SDK was already initialized and when the id is missing. Example:
     * a first call with adUnitID "x" initializes, sets app info and location, and returns true. A
     * second call finds MMSDK initialized and returns false at once.
     */
    protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        // Reused as the location flag. It is true only when localExtras has a non-null location
        // entry.
        boolean createInstance = false;
        if (!MMSDK.isInitialized()) {
            try {
                MMSDK.initialize(launcherActivity.getApplication());
            } catch (Exception e) {
                new StringBuilder("Unable to initialize the Millennial SDK-- ").append(e.getMessage());
                e.printStackTrace();
                // A failed initialize posts a failure but does not return, so the app-info steps
                // below still run. adUnitId may still be null here, because it is read from
                // serverExtras only further down.
                mainHandler.post(new Runnable() {
                    public final void run() {
                        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.INTERNAL_ERROR);
                    }
                });
            }
            if (hasAdUnitId(serverExtras)) {
                String dcn = serverExtras.get("dcn");
                adUnitId = serverExtras.get(APID_KEY);
                try {
                    AppInfo appInfo = new AppInfo().setMediator("mopubsdk");
                    // An empty or absent dcn sets the site id to null rather than to an empty
                    // string.
                    if (dcn != null && dcn.length() > 0) {
                        appInfo = appInfo.setSiteId(dcn);
                    } else {
                        appInfo.setSiteId(null);
                    }
                    MMSDK.setAppInfo(appInfo);
                } catch (MMException e2) {
                    // MMException from app-info setup is swallowed, and the method still returns
                    // true.
                    new StringBuilder("SDK not finished initializing-- ").append(e2.getMessage());
                }
                try {
                    if (localExtras.get("location") != null) {
                        createInstance = true;
                    }
                    MMSDK.setLocationEnabled(createInstance);
                } catch (MMException e22) {
                    new StringBuilder("SDK not finished initializing-- ").append(e22.getMessage());
                }
            } else {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.INTERNAL_ERROR);
                    }
                });
                // Missing ad unit id: the failure is posted and false is returned, so no
                // initialization success is reported.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads adUnitId from serverExtras again, so it is set even when checkAndInitializeSdk
     * returned false early. The context kept here is the one showVideo uses.
     */
    protected void loadWithSdkInitialized(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        if (hasAdUnitId(serverExtras)) {
            context = launcherActivity;
            adUnitId = serverExtras.get(APID_KEY);
            try {
                // If creation throws, the method returns before a listener is set, and
                // interstitialAd keeps its earlier value.
                interstitialAd = InterstitialAd.createInstance(adUnitId);
            } catch (MMException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    public final void run() {
                        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.INTERNAL_ERROR);
                    }
                });
                return;
            }
            interstitialAd.setListener(new MillennialInterstitialListener());
            interstitialAd.load(launcherActivity, null);
            return;
        }
        // Reached only when the adUnitID key is missing.
        mainHandler.post(new Runnable() {
            public final void run() {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.INTERNAL_ERROR);
            }
        });
    }

    /**
     * A null ad and an ad that is not ready both count as unavailable.
     */
    protected boolean hasVideoAvailable() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    /**
     * Does nothing when no ad is ready. A show exception is reported through the load-failure call
     * with INTERNAL_ERROR.
     */
    protected void showVideo() {
        if (hasVideoAvailable()) {
            try {
                interstitialAd.show(context);
            } catch (MMException et) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.INTERNAL_ERROR);
                    }
                });
            }
        }
    }

    private static boolean hasAdUnitId(Map<String, String> serverExtras) {
        return serverExtras.containsKey(APID_KEY);
    }

    /**
     * Each posted runnable reads the outer adUnitId when it runs on the main thread, not when the
     * event arrives.
     */
    final class MillennialInterstitialListener implements InterstitialAd.InterstitialListener {
        MillennialInterstitialListener() {
        }

        public final void onLoaded(InterstitialAd ad) {
            mainHandler.post(new Runnable() {
                public final void run() {
                    MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MillennialRewarded.class, adUnitId);
                }
            });
        }

        public final void onLoadFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus ess) {
            new StringBuilder("Millennial Rewarded Ad - load failed (").append(ess.getErrorCode()).append("): ").append(ess.getDescription());
            final MoPubErrorCode code;
            // Maps SDK error codes. 1, 3, 4 and 201 become INTERNAL_ERROR, 2 becomes
            // NO_CONNECTION, 7 becomes UNSPECIFIED, and anything else becomes NETWORK_NO_FILL. For
            // example, code 5 falls to default and is posted as NETWORK_NO_FILL.
            switch (ess.getErrorCode()) {
                case 1:
                case 3:
                case 4:
                case 201:
                    code = MoPubErrorCode.INTERNAL_ERROR;
                    break;
                case 2:
                    code = MoPubErrorCode.NO_CONNECTION;
                    break;
                case 7:
                    code = MoPubErrorCode.UNSPECIFIED;
                    break;
                case 203:
                    // Code 203 returns without notifying the manager at all.
                    return;
                default:
                    code = MoPubErrorCode.NETWORK_NO_FILL;
                    break;
            }
            mainHandler.post(new Runnable() {
                public final void run() {
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, code);
                }
            });
        }

        public final void onShown(InterstitialAd interstitialAd) {
            mainHandler.post(new Runnable() {
                public final void run() {
                    MoPubRewardedVideoManager.onRewardedVideoStarted(MillennialRewarded.class, adUnitId);
                }
            });
        }

        public final void onShowFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus ess) {
            new StringBuilder("Millennial Rewarded Ad - Show failed (").append(ess.getErrorCode()).append("): ").append(ess.getDescription());
            // Show failures go through the load-failure call with VIDEO_PLAYBACK_ERROR.
            mainHandler.post(new Runnable() {
                public final void run() {
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                }
            });
        }

        public final void onClicked(InterstitialAd ad) {
            mainHandler.post(new Runnable() {
                public final void run() {
                    // The reward is granted on click, not on completion. It uses adUnitId as the
                    // label and -123 as the amount.
                    MoPubRewardedVideoManager.onRewardedVideoCompleted(MillennialRewarded.class, adUnitId, MoPubReward.success(adUnitId, -123));
                }
            });
        }

        public final void onAdLeftApplication(InterstitialAd interstitialAd) {
        }

        /**
         * Closing is passed to the manager.
         */
        public final void onClosed(InterstitialAd interstitialAd) {
            mainHandler.post(new Runnable() {
                public final void run() {
                    MoPubRewardedVideoManager.onRewardedVideoClosed(MillennialRewarded.class, adUnitId);
                }
            });
        }

        public final void onExpired(InterstitialAd interstitialAd) {
            // Expiry is reported as a load failure with VIDEO_NOT_AVAILABLE.
            mainHandler.post(new Runnable() {
                public final void run() {
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MillennialRewarded.class, adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                }
            });
        }
    }
}
