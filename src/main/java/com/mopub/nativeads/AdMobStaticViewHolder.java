/*
 * Base holder that finds the five ad subviews by the binder's ids once, under the inflated root,
 * and fills them with text and images on each update. Subclasses call this update first and then
 * register the same views with their AdMob view type T.
 */
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdView;

public abstract class AdMobStaticViewHolder<T extends NativeAdView> {
    View rootView;
    TextView titleView;
    TextView bodyView;
    TextView callToActionView;
    ImageView mainImageView;
    ImageView iconImageView;
    T nativeAdView;

    public AdMobStaticViewHolder(T nativeAdView, View root, ViewBinder viewBinder) {
        rootView = root;
        // An id absent from the layout makes findViewById return null and leaves that field null,
        // while a view of the wrong class throws ClassCastException.
        titleView = (TextView) root.findViewById(viewBinder.titleId);
        bodyView = (TextView) root.findViewById(viewBinder.textId);
        callToActionView = (TextView) root.findViewById(viewBinder.callToActionId);
        mainImageView = (ImageView) root.findViewById(viewBinder.mainImageId);
        iconImageView = (ImageView) root.findViewById(viewBinder.iconImageId);
        this.nativeAdView = nativeAdView;
    }

    public void update(StaticNativeAd nativeAd) {
        NativeRendererHelper.addTextView(titleView, nativeAd.getTitle());
        NativeRendererHelper.addTextView(bodyView, nativeAd.getText());
        NativeRendererHelper.addTextView(callToActionView, nativeAd.getCallToAction());

        // Images are loaded from the ad's URLs, which ad adapters pre-cache before reporting a
        // load.
        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), mainImageView);
        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), iconImageView);
    }
}
