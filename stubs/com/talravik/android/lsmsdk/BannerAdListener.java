// Stand-in for the TalraVik lsmsdk ad SDK: hears the events of banners and interstitials.
package com.talravik.android.lsmsdk;

import android.view.View;

public interface BannerAdListener {
    void onFailedToLoadSlotView(LsmBannerView slotView);

    void onReceiveAd(LsmAd<?> ad, View adView);

    void onFailedToReceiveAd(LsmAd<?> ad, View adView);

    void onPresentScreen(LsmAd<?> ad, View adView);

    void onDismissScreen(LsmAd<?> ad, View adView);

    void onLeaveApplication(LsmAd<?> ad, View adView);

    void onClick(LsmAd<?> ad, View adView);

    void onClose(LsmAd<?> ad, View adView);

    void onDestroyCustomEventBannerAdapter(LsmAd<?> ad, String lsmSlotId);

    void onReceiveInterstitialAd(LsmInterstitialAd<?> interstitialAd, Object view);

    void onFailedToReceiveInterstitialAd(LsmInterstitialAd<?> interstitialAd, Object view);

    void onPresentInterstitialScreen(LsmInterstitialAd<?> interstitialAd, Object view);

    void onDismissInterstitialScreen(LsmInterstitialAd<?> interstitialAd, Object view);

    void onLeaveApplicationInterstitial(LsmInterstitialAd<?> interstitialAd, Object view);

    void onClickInterstitialAd(LsmInterstitialAd<?> interstitialAd, Object view);

    void onDestroyCustomEventInterstitialAdapter(LsmInterstitialAd<?> interstitialAd, String lsmSlotId);
}
