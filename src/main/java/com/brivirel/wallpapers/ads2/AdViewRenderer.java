/*
 * Renders MoPub static native ads into a layout inflated from AdViewBinder.layoutId. MoPub calls
 * supports to pick a renderer, createAdView to inflate the view, then renderAdView, which casts
 * the ad and calls render. render binds the child views through NativeAdViews.bind and fills in
 * the text. It loads the icon and main image through Glide and attaches a close listener to the
 * clickable view. It then updates extras and the privacy icon and finally sets the root view to
 * GONE. The action listener is held weakly, so the renderer does not keep it reachable.
 */
package com.brivirel.wallpapers.ads2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.wallpapers.glide.GlideRequestsProvider;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.mopub.common.Preconditions;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.lang.ref.WeakReference;

/**
 * Native Ad view renderer
 */
public class AdViewRenderer implements MoPubAdRenderer {

    private AdViewBinder viewBinder;
    /**
     * Weak, so get() may already return null by the time an ad is rendered.
     */
    private WeakReference<AdActionListener> adListener;
    private BitmapTransformation imageOptions;

    public AdViewRenderer(AdViewBinder viewBinder, AdActionListener adListener, BitmapTransformation imageOptions) {
        this.viewBinder = viewBinder;
        this.adListener = new WeakReference<>(adListener);
        this.imageOptions = imageOptions;
    }

    /**
     * A listener to notify when the ad dismissing happened.
     */
    public interface AdActionListener {

        /**
         * Ad is got shown at given position
         */
        void onAdShown(int position);

        /**
         * Ad is dismissed by a user
         */
        void onAdDismissed(int position);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
        // Unchecked cast that relies on supports having returned true for this ad; any other
        // BaseNativeAd throws ClassCastException here.
        render(view, (StaticNativeAd) ad);
    }

    @Override
    public View createAdView(Context context, ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so viewGroup only supplies layout params and the view comes back
        // unattached.
        return inflater.inflate(viewBinder.layoutId, viewGroup, false);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof StaticNativeAd;
    }

    public void render(final View adView, final StaticNativeAd nativeAd) {
        final NativeAdViews nativeAdViews = NativeAdViews.bind(adView, viewBinder);

        fillAdViews(adView, nativeAdViews, nativeAd);
        NativeRendererHelper.updateExtras(nativeAdViews.adView, viewBinder.extras, nativeAd.getExtras());
        // Each render leaves the root ad view hidden; no code in this class sets it visible again.
        setAdVisibility(nativeAdViews, View.GONE);
    }

    private void setAdVisibility(final NativeAdViews nativeAdViews, final int visibility) {
        // bind can return the shared empty instance, whose adView is null, so the null check keeps
        // this from throwing.
        if (nativeAdViews.adView != null) {
            nativeAdViews.adView.setVisibility(visibility);
        }
    }

    private void fillAdViews(final View adView, final NativeAdViews nativeAdViews, final StaticNativeAd nativeAd) {
        NativeRendererHelper.addTextView(nativeAdViews.titleView, nativeAd.getTitle());
        NativeRendererHelper.addTextView(nativeAdViews.textView, nativeAd.getText());
        NativeRendererHelper.addTextView(nativeAdViews.ctaButton, nativeAd.getCallToAction());

        // The icon gets the caller's transformation, and both images decode as RGB_565, which
        // takes half the memory of ARGB_8888; the main image below is loaded without the
        // transformation.
        if (nativeAdViews.iconView != null) {
            // The application context ties the Glide request to the app's lifecycle rather than to
            // an activity.
            GlideRequestsProvider.getRequests(adView.getContext().getApplicationContext())
                    .asBitmap()
                    .load(nativeAd.getIconImageUrl())
                    .transform(imageOptions)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(nativeAdViews.iconView);
        }
        if (nativeAdViews.mainImageView != null) {
            GlideRequestsProvider.getRequests(adView.getContext().getApplicationContext())
                    .asBitmap()
                    .load(nativeAd.getMainImageUrl())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(nativeAdViews.mainImageView);
        }
        // The listener is read from the weak reference now, so if it has already been collected,
        // CloseClickListener holds null and a later dismissal is not reported.
        nativeAdViews.setClickListener(new CloseClickListener(nativeAdViews.adView, adListener.get()));
        NativeRendererHelper.addPrivacyInformationIcon(nativeAdViews.privacyIconView,
                nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    /**
     * On click, removes the ad view from its parent and reports dismissal with position -1; both
     * the view and the listener are held weakly.
     */
    private static class CloseClickListener implements View.OnClickListener {

        private WeakReference<View> viewRef;
        private WeakReference<AdActionListener> listenerRef;

        CloseClickListener(View view, AdActionListener listener) {
            viewRef = new WeakReference<>(view);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onClick(View v) {
            View view = viewRef.get();
            if (view != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            AdActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdDismissed(-1);
            }
        }
    }
}
