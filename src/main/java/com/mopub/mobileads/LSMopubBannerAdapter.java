package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import com.talravik.android.lsmsdk.BannerAdListener;
import com.talravik.android.lsmsdk.LsmAd;
import com.talravik.android.lsmsdk.LsmBannerView;
import com.talravik.android.lsmsdk.LsmInterstitialAd;
import com.talravik.android.lsmsdk.logging.SdkLogger;
import com.mopub.common.util.Views;

import java.util.Map;

/**
 * MoPub banner adapter that loads an LsmBannerView for the "slotId" server extra. Only receive,
 * receive-failure and click events reach the MoPub listener.
 */
public class LSMopubBannerAdapter extends CustomEventBanner {
    CustomEventBannerListener listener;
    LsmBannerView bannerView;
    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener listener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Stored first because the failure paths below report through it.
        this.listener = listener;

        // verify context
        if (context == null) {
            this.listener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        // load slot id from server data
        if (serverExtras.containsKey("slotId")) {
            String slotId = serverExtras.get("slotId");
            // The view is built once per adapter, so a later load reuses it and keeps the slot tag
            // set the first time.
            if (bannerView == null) {
                bannerView = new LsmBannerView(context);
                bannerView.setSlotTag(slotId);
            }
            if (bannerView != null) {
                // Each load installs a new listener in place of the previous one.
                bannerView.setListener(new BannerAdListener() {


            /**
             * Called when the slot view fails to get the slot structure details from the server
             * @param slotView slot view which requested the structure
             */
            @Override
            public void onFailedToLoadSlotView(LsmBannerView slotView) {
                LSMopubBannerAdapter.this.listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
            }

            /**
             * Called when a basic ad is received and displayed
             * @param ad the ad that is received.
             * @param adView Ad Page view
             */
            @Override
            public void onReceiveAd(LsmAd<?> ad, View adView) {
                // MoPub receives the whole bannerView rather than adView, so the banner container
                // is what gets placed.
                LSMopubBannerAdapter.this.listener.onBannerLoaded(bannerView);
            }

            /**
             * Called when a basic ad is failed to be received
             * @param ad the ad that is requested.
             * @param adView Ad Page view
             */
            @Override
            public void onFailedToReceiveAd(LsmAd<?> ad, View adView) {
               // Every receive failure is reported as UNSPECIFIED.
               LSMopubBannerAdapter.this.listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
            }

            /**
             * Called when an ad causes user to take action and present an activity
             * in which the user can view the ad fully and then returns back to the
             * application
             * @param ad the current ad shown
             * @param adView the ad view
             */
            @Override
            public void onPresentScreen(LsmAd<?> ad, View adView) {
            }

            /**
             * Called when ad view dismisses the modal UI such as video
             * @param ad the ad that presents the screen
             * @param adView the adview
             */
            @Override
            public void onDismissScreen(LsmAd<?> ad, View adView) {
            }

            /**
             * Called when ad view makes the current application to leave.
             * @param ad the ad that makes the user leaves the current application or go the landing page
             * @param adView the ad view
             */
            @Override
            public void onLeaveApplication(LsmAd<?> ad, View adView) {
            }

            /**
             * Called when the displayed ad is clicked
             * @param ad the ad the user clicks on
             * @param adview the current ad view
             */
            @Override
            public void onClick(LsmAd<?> ad, View adview) {
                // Clicks are the only user interaction forwarded; the remaining callbacks do
                // nothing here.
                LSMopubBannerAdapter.this.listener.onBannerClicked();
            }

            /**
             * Called when user clicks on the close button for closing the ad view
             * @param ad the current ad
             * @param adView the current ad view
             */
            @Override
            public void onClose(LsmAd<?> ad, View adView) {
            }

            /**
             * Called when the custom event adapter is destroy
             * @param ad the ad this adapter is destroyed
             * @param lsmSlotId the current slot id
             */
            @Override
            public void onDestroyCustomEventBannerAdapter(LsmAd<?> ad,
                    String lsmSlotId) {
            }

            /**
             * Called when the interstitial ad is successfully received
             * @param interstitialAd The interstitial ad request
             * @param view The interstitial view
             */
            @Override
            public void onReceiveInterstitialAd(
                    LsmInterstitialAd<?> interstitialAd, Object view) {
            }

            /**
             * Called when the interstitial ad fails to load.
             * @param interstitialAd The interstitial ad request
             * @param view The interstitial view
             */
            @Override
            public void onFailedToReceiveInterstitialAd(
                    LsmInterstitialAd<?> interstitialAd, Object view) {
            }

            /**
             * Called when the interstitial presents the new screen
             * @param interstitialAd The interstitial ad request
             * @param view The interstitial view
             */
            @Override
            public void onPresentInterstitialScreen(
                    LsmInterstitialAd<?> interstitialAd, Object view) {
            }

            /**
             * Called when the interstitial dismiss the modal UI such a last frame REPLAY or CLOSE
             * @param interstitialAd The interstitial ad request
             * @param view The interstitial view
             */
            @Override
            public void onDismissInterstitialScreen(
                    LsmInterstitialAd<?> interstitialAd, Object view) {
            }

            /**
             * Callback for interstitial leaving the application.
             * @param interstitialAd The interstitial ad request
             * @param view The interstitial view
             */
            @Override
            public void onLeaveApplicationInterstitial(
                    LsmInterstitialAd<?> interstitialAd, Object view) {
            }

            /**
             * Called when the interstitial ad is clicked
             * @param interstitialAd The interstitial ad request
             * @param view The interstitial view
             */
            @Override
            public void onClickInterstitialAd(
                    LsmInterstitialAd<?> interstitialAd, Object view) {
            }

            /**
             * Callback called before destroying the custom event interstitial
             * @param interstitialAd The interstitial ad request
             * @param lsmSlotId The interstitial slot id
             */
            @Override
            public void onDestroyCustomEventInterstitialAdapter(
                    LsmInterstitialAd<?> interstitialAd, String lsmSlotId) {
            }

        });
            }
            // Runs on every load that has a slot id, including loads that reuse an existing view.
            bannerView.loadAd();
        } else {
            // Without a slot id nothing is created or loaded, and the failure is reported right
            // away.
            this.listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            new StringBuilder()
            .append("LS banner ad failed to load.")
            .append(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /*
     * When we are done with the banner, we notify the ad network SDK.
     */
    @Override
    protected void onInvalidate() {
        // Cleanup failures are swallowed, so Views.removeFromParent below still runs.
        try {
            if (bannerView != null) {
                // The listener is cleared first, so nothing is reported to MoPub while the view is
                // torn down.
                bannerView.setListener(null);
                SdkLogger.LOGGER.info("Destroy");
                // Auto refresh is turned off so the view starts no new request after invalidation.
                bannerView.setAutoRefreshEnabled(false);
                bannerView.removeAllViews();
                if (bannerView.adController != null) {
                    bannerView.adController.destroy();
                }
            }
        } catch (Exception exc) {
            new StringBuilder()
                    .append("LS CustomeEventBanner: Failed to clean custom banner with error,  ")
                    .append(exc.toString());
        }
        Views.removeFromParent(bannerView);
    }
}
