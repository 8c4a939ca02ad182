/*
 * Adapts a StaticNativeAd that wraps an AdMob content ad so it renders inside a
 * NativeContentAdView. createAdView builds the outer NativeContentAdView and inflates the binder's
 * layout into it. renderAdView looks up or builds a ContentAdStaticViewHolder for that view and
 * caches it in a weak map keyed by the view. The holder then fills the child views and registers
 * them with the AdMob view. supports decides which ads reach this renderer, and renderAdView
 * relies on views having come from createAdView.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.common.Preconditions;
import com.mopub.common.VisibleForTesting;

import java.util.WeakHashMap;

public class AdMobContentMopubRenderer implements MoPubAdRenderer<StaticNativeAd> {

    private final ViewBinder viewBinder;
    @VisibleForTesting
    private final WeakHashMap<View, AdMobStaticViewHolder> viewHolders;

    /**
     * Constructs a {@link AdMobContentMopubRenderer} with the ViewBinder.
     *
     * @param viewBinder The binding information used to render the ad view.
     */
    public AdMobContentMopubRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        this.viewHolders = new WeakHashMap<>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        NativeContentAdView nativeAdContent = new NativeContentAdView(context);
        // Inflating with the ad view as root attaches the layout as its child, which renderAdView
        // later reads back as child 0.
        LayoutInflater.from(context).inflate(viewBinder.layoutId, nativeAdContent);
        return nativeAdContent;
    }

    @Override
    public void renderAdView(View view, StaticNativeAd nativeAd) {
        AdMobStaticViewHolder lastViewHolder = viewHolders.get(view);
        if (lastViewHolder == null) {
            // Both casts hold only for views built by createAdView; any other view throws
            // ClassCastException here.
            lastViewHolder = new ContentAdStaticViewHolder
                    ((NativeContentAdView) view, ((NativeAdView) view).getChildAt(0), viewBinder);
            viewHolders.put(view, lastViewHolder);
        }
        lastViewHolder.update(nativeAd);

        // Extras are applied after update so any bound extra views show this ad's values, and the
        // root is then made visible.
        NativeRendererHelper.updateExtras(lastViewHolder.rootView, viewBinder.extras, nativeAd.getExtras());
        if (lastViewHolder.rootView != null) {
            lastViewHolder.rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        // Only the AdMob wrapper can report its format, so every other ad type is rejected and an
        // install ad wrapper is left to the install renderer.
        if (nativeAd instanceof GooglePlayServicesNative.AdMobNativeWrapper) {
            return ((GooglePlayServicesNative.AdMobNativeWrapper) nativeAd).supports(NativeContentAd.class);
        }
        return false;
    }
}
