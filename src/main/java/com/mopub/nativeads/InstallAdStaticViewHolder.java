/*
 * Holder for AdMob app install ads: after the base class fills the views, it registers them with
 * the NativeAppInstallAdView as headline, body, call to action, icon and image, then attaches the
 * AdMob ad.
 */
package com.mopub.nativeads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class InstallAdStaticViewHolder extends AdMobStaticViewHolder<NativeAppInstallAdView> {

    public InstallAdStaticViewHolder(
            NativeAppInstallAdView nativeAdView
            , View root
            , ViewBinder viewBinder) {
        super(nativeAdView, root, viewBinder);
    }

    @Override
    public void update(StaticNativeAd nativeAd) {
        super.update(nativeAd);

        nativeAdView.setHeadlineView(titleView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconImageView);
        nativeAdView.setImageView(mainImageView);

        // The cast assumes the AdMob wrapper, which the install renderer's supports check ensures;
        // the asset views are registered before the ad is attached.
        nativeAdView.setNativeAd(((GooglePlayServicesNative.AdMobNativeWrapper) nativeAd).getAdMobNativeAd());
    }
}
