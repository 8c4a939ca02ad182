/*
 * Plays a Flurry interstitial as a MoPub rewarded video. checkAndInitializeSdk starts a Flurry
 * session through FlurryAgentWrapper when none is active. loadWithSdkInitialized then creates and
 * fetches an interstitial for the adSpaceName from serverExtras. The inner listener forwards
 * Flurry events to MoPubRewardedVideoManager, keyed by this class and adSpaceName. showVideo
 * displays the ad only once it is ready, and onInvalidate destroys the interstitial and ends the
 * session using the stored context.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import java.util.Map;

class FlurryCustomEventRewarded extends CustomEventRewardedVideo {
    private static final String LOG_TAG = FlurryCustomEventRewarded.class.getSimpleName();

    /**
     * Created per load and read by hasVideoAvailable, showVideo and onInvalidate; it is null until
     * loadWithSdkInitialized runs.
     */
    private FlurryAdInterstitial interstitial;
    /**
     * Reused as the network id and as the key in every MoPubRewardedVideoManager callback, so it
     * is assigned before the fetch starts.
     */
    private String adSpaceName;
    /**
     * Kept so that onInvalidate can end the Flurry session with the Activity last passed in;
     * cleared afterwards.
     */
    private Context context;

    @Override
    protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
        /* No-op */
        return null;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        /* No-op */
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // Null until loadWithSdkInitialized runs, or when serverExtras has no adSpaceName entry.
        return adSpaceName;
    }

    @Override
    protected void onInvalidate() {
        if (interstitial != null) {
            interstitial.destroy();
        }

        // The session is ended even when no interstitial was ever created.
        FlurryAgentWrapper.getInstance().endSession(context);
        context = null;
    }

    @Override
    protected boolean checkAndInitializeSdk(final Activity launcherActivity,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras) throws Exception {
        boolean initializationSuccessfulOnThisThread = false;

        context = launcherActivity;

        final FlurryAgentWrapper flurryAgentWrapper = FlurryAgentWrapper.getInstance();
        // Returns true only when this call starts a session. If one is already active, nothing is
        // started and false is returned, though the context is still stored.
        final boolean isInitializedOnThisThread = flurryAgentWrapper.isSessionActive();
        if (!isInitializedOnThisThread) {
            final String apiKey = serverExtras.get("apiKey");
            flurryAgentWrapper.startSession(launcherActivity, apiKey, null);
            initializationSuccessfulOnThisThread = true;
        }

        return initializationSuccessfulOnThisThread;
    }

    @Override
    protected void loadWithSdkInitialized(final Activity activity,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras) throws Exception {
        context = activity;

        adSpaceName = serverExtras.get("adSpaceName");
        new StringBuilder("fetch Flurry ad (").append(adSpaceName).append(")");
        interstitial = new FlurryAdInterstitial(activity, adSpaceName);
        interstitial.setListener(new FlurryInterstitialListener());
        // The listener is attached first so the result of the fetch arrives through onFetched or
        // onError.
        interstitial.fetchAd();
    }

    @Override
    protected boolean hasVideoAvailable() {
        // False before any load, and while Flurry reports the ad as not ready.
        Boolean interstitialReady = interstitial != null && interstitial.isReady();
        return interstitialReady;
    }

    @Override
    protected void showVideo() {
        // Asking to show an unready ad does nothing and reports no error.
        if (hasVideoAvailable()) {
            interstitial.displayAd();
        }
    }

    private final class FlurryInterstitialListener implements FlurryAdInterstitialListener {

        private final String tag = getClass().getSimpleName();

        private FlurryInterstitialListener() {
        }

        @Override
        public void onFetched(final FlurryAdInterstitial interstitial) {
            new StringBuilder("onFetched(").append(interstitial.toString()).append(")");
            // A successful fetch is what MoPub receives as the load success.
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(
                    FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName);
        }

        @Override
        public void onRendered(final FlurryAdInterstitial interstitial) {
            new StringBuilder("onRendered(").append(interstitial.toString()).append(")");
        }

        @Override
        public void onDisplay(final FlurryAdInterstitial interstitial) {
            new StringBuilder("onDisplay(").append(interstitial.toString()).append(")");
            MoPubRewardedVideoManager.onRewardedVideoStarted(
                    FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName);
        }

        @Override
        public void onClose(final FlurryAdInterstitial interstitial) {
            new StringBuilder("onClose(").append(interstitial.toString()).append(")");
            MoPubRewardedVideoManager.onRewardedVideoClosed(
                    FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName);
        }

        @Override
        public void onAppExit(final FlurryAdInterstitial interstitial) {
            new StringBuilder("onAppExit(").append(interstitial.toString()).append(")");
        }

        @Override
        public void onClicked(final FlurryAdInterstitial interstitial) {
            new StringBuilder("onClicked ").append(interstitial.toString());
            MoPubRewardedVideoManager.onRewardedVideoClicked(
                    FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName);
        }

        @Override
        public void onVideoCompleted(FlurryAdInterstitial interstitial) {
            new StringBuilder("onVideoCompleted ").append(interstitial.toString());
            // Completion is reported with a success reward labelled with adSpaceName.
            MoPubRewardedVideoManager.onRewardedVideoCompleted(
                    FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName,
                    MoPubReward.success(FlurryCustomEventRewarded.this.adSpaceName, -123));
        }

        @Override
        public void onError(final FlurryAdInterstitial interstitial,
                final FlurryAdErrorType type, final int errorCode) {
            new StringBuilder("onError(").append(interstitial.toString()).append(
                    type.name()).append(errorCode).append(")");
            // Only fetch and render errors are forwarded: fetch maps to no fill and render to a
            // playback error, and any other type is dropped.
            if (FlurryAdErrorType.FETCH.equals(type)) {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(
                        FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName,
                        MoPubErrorCode.NETWORK_NO_FILL);
            } else if (FlurryAdErrorType.RENDER.equals(type)) {
                MoPubRewardedVideoManager.onRewardedVideoPlaybackError(
                        FlurryCustomEventRewarded.class, FlurryCustomEventRewarded.this.adSpaceName,
                        MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }
}
