package com.mopub.mobileads;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A wrapper Activity class which is used to shown interstitial ads on top of it
 *
 */
public class RFMViewInterstitial extends Activity {
    private FrameLayout adContainer;
    /**
     * Fixed view id given to the root layout.
     */
    private int layoutId = 100;
    private MoPubInterstitial mopubInterstitial;

    private com.rfm.sdk.l adView;

    public static Activity mMopubRFMViewInterstitial;

    /**
     * Builds a full-screen FrameLayout and places the RFM interstitial ad view into it
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mainContent = new RelativeLayout(this);
        mainContent.setId(layoutId);
        RelativeLayout.LayoutParams mainContentParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        adContainer = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        adContainer.setLayoutParams(frameLayoutParams);

        // The ad view comes from a static field of RFMMopubInterstitialAdapter, which must be set
        // before this activity starts.
        adView = RFMMopubInterstitialAdapter.mRFMInterstitialAdView;

        if (Build.VERSION.SDK_INT <= 10) { // pre-Honeycomb device: detach the ad view from its old parent
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }

        if (adContainer.getChildCount() == 0) {
            adContainer.addView(adView);
        }
        mainContent.addView(adContainer);

        setContentView(mainContent, mainContentParams);

        // Static reference so dismissActivity can finish this screen from outside. It is
        // cleared on destroy.
        mMopubRFMViewInterstitial = this;
    }

    /**
     * Does nothing while mMopubRFMViewInterstitial is null (not created yet, or destroyed).
     */
    public static void dismissActivity() {
        if (mMopubRFMViewInterstitial != null) {
            mMopubRFMViewInterstitial.finish();
        }
    }

    /**
     * onDestroy is called on this activity's termination and we can deallocate/release any resources here
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMopubRFMViewInterstitial == this) {
            mMopubRFMViewInterstitial = null;
        }
        if (adContainer != null) {
            if (adView != null) {
                // A view can have only one parent. Detaching the shared ad view lets the next
                // container add it again.
                adContainer.removeView(adView);
            }
        }
        // Every destroy of this activity reports a dismissal through the adapter's static
        // listener.
        RFMMopubInterstitialAdapter.mCustomEventInterstitialListener.onInterstitialDismissed();
        if (mopubInterstitial != null) {
            mopubInterstitial.setInterstitialAdListener(null);
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }
}
