// Stand-in for the MoPub SDK (fork): draws a static native ad into the layout of a ViewBinder.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer<StaticNativeAd> {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, StaticNativeAd ad) {
        // A view whose id names the wrong widget type throws ClassCastException here; the MoPub
        // SDK's view holder catches that and draws nothing.
        NativeRendererHelper.addTextView((TextView) view.findViewById(viewBinder.titleId), ad.getTitle());
        NativeRendererHelper.addTextView((TextView) view.findViewById(viewBinder.textId), ad.getText());
        NativeRendererHelper.addTextView((TextView) view.findViewById(viewBinder.callToActionId), ad.getCallToAction());
        NativeImageHelper.loadImageView(ad.getMainImageUrl(), (ImageView) view.findViewById(viewBinder.mainImageId));
        NativeImageHelper.loadImageView(ad.getIconImageUrl(), (ImageView) view.findViewById(viewBinder.iconImageId));
        NativeRendererHelper.addPrivacyInformationIcon((ImageView) view.findViewById(viewBinder.privacyInformationIconImageId),
                ad.getPrivacyInformationIconImageUrl(), ad.getPrivacyInformationIconClickThroughUrl());
        NativeRendererHelper.updateExtras(view, viewBinder.extras, ad.getExtras());
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        // A null ad gives false here, where the MoPub SDK's check throws.
        return nativeAd instanceof StaticNativeAd;
    }
}
