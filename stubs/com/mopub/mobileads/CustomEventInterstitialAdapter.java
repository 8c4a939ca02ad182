// Stand-in for the MoPub SDK (fork): what runs one interstitial adapter for a MoPubInterstitial.
package com.mopub.mobileads;

/**
 * Holds the adapter (custom event) that serves an interstitial.
 */
public class CustomEventInterstitialAdapter {

    private CustomEventInterstitial mCustomEventInterstitial;

    CustomEventInterstitialAdapter(CustomEventInterstitial customEventInterstitial) {
        mCustomEventInterstitial = customEventInterstitial;
    }
}
