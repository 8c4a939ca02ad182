// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): the twin of BannerAdListener, over the obfuscated ad types.
package com.talravik.android.lsmsdk;

import android.view.View;

public interface ae {
    void onFailedToLoadSlotView(ai slotView);

    void onReceiveAd(p<?> ad, View adView);

    void onFailedToReceiveAd(p<?> ad, View adView);

    void onPresentScreen(p<?> ad, View adView);

    void onDismissScreen(p<?> ad, View adView);

    void onLeaveApplication(p<?> ad, View adView);

    void onClick(p<?> ad, View adView);

    void onClose(p<?> ad, View adView);

    void onDestroyCustomEventBannerAdapter(p<?> ad, String lsmSlotId);

    void onReceiveInterstitialAd(w<?> interstitialAd, Object view);

    void onFailedToReceiveInterstitialAd(w<?> interstitialAd, Object view);

    void onPresentInterstitialScreen(w<?> interstitialAd, Object view);

    void onDismissInterstitialScreen(w<?> interstitialAd, Object view);

    void onLeaveApplicationInterstitial(w<?> interstitialAd, Object view);

    void onClickInterstitialAd(w<?> interstitialAd, Object view);

    void onDestroyCustomEventInterstitialAdapter(w<?> interstitialAd, String lsmSlotId);
}
