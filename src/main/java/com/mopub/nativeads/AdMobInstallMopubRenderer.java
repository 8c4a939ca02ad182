/*
 * Adapts a StaticNativeAd that wraps an AdMob app install ad so it renders inside a
 * NativeAppInstallAdView. createAdView builds the outer NativeAppInstallAdView and inflates the
 * binder's layout into it. renderAdView looks up or builds an InstallAdStaticViewHolder for that
 * view and caches it weakly by view. The holder then fills the child views and registers them with
 * the AdMob view. supports admits only wrappers holding an install ad, and renderAdView relies on
 * views having come from createAdView.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.common.Preconditions;
import com.mopub.common.VisibleForTesting;

import java.util.WeakHashMap;

public class AdMobInstallMopubRenderer implements MoPubAdRenderer<StaticNativeAd> {

    private final ViewBinder viewBinder;
    /**
     * Weak keys let a holder drop out once its view is no longer referenced elsewhere, while a
     * view that is rendered again reuses its cached holder.
     */
    @VisibleForTesting
    private final WeakHashMap<View, AdMobStaticViewHolder> viewHolders;

    /**
     * Constructs a {@link AdMobInstallMopubRenderer} with the ViewBinder.
     *
     * @param viewBinder The binding information used to render the ad view.
     */
    public AdMobInstallMopubRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        this.viewHolders = new WeakHashMap<>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        NativeAppInstallAdView nativeAppInstall = new NativeAppInstallAdView(context);
        // The inflated layout becomes child 0 of the install ad view, which is the root
        // renderAdView hands to the holder.
        LayoutInflater.from(context).inflate(viewBinder.layoutId, nativeAppInstall);
        return nativeAppInstall;
    }

    @Override
    public void renderAdView(View view, StaticNativeAd nativeAd) {
        AdMobStaticViewHolder lastViewHolder = viewHolders.get(view);
        if (lastViewHolder == null) {
            // Both casts hold only for views built by createAdView; any other view throws
            // ClassCastException here.
            lastViewHolder = new InstallAdStaticViewHolder
                    ((NativeAppInstallAdView) view, ((NativeAdView) view).getChildAt(0), viewBinder);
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
        // Only the AdMob wrapper can report its format, so every other ad type is rejected and a
        // content ad wrapper is left to the content renderer.
        if (nativeAd instanceof GooglePlayServicesNative.AdMobNativeWrapper) {
            return ((GooglePlayServicesNative.AdMobNativeWrapper) nativeAd).supports(NativeAppInstallAd.class);
        }
        return false;
    }
}
