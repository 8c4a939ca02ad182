/*
 * Serves an Amazon banner through MoPub's custom-banner contract. loadBanner finds an Activity,
 * picks an AdSize from the screen width in dp, reads the app id from serverExtras or the manifest
 * metadata, then builds an AdLayout with this object as its listener. The AdListener callbacks
 * report load, failure and expand events to the MoPub listener held in the listener field.
 * onInvalidate tears the layout down and removes it from its parent. loadBanner must run first,
 * because the callbacks and onInvalidate act only on the fields it sets.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.af;
import com.amazon.device.ads.ag;
import com.amazon.device.ads.j;
import com.amazon.device.ads.x;
import com.mopub.common.util.Views;

import java.util.Map;

public class AmazonAd extends CustomEventBanner implements AdListener {
    public static final String APP_ID_KEY = "appKey";

    /**
     * Set only once an app id is found, so it stays null on every failure path that onAdLoaded and
     * onInvalidate check.
     */
    private AdLayout adLayout;
    private CustomEventBannerListener listener;

    @Override
    protected void loadBanner(final Context context,
                              final CustomEventBannerListener listener,
                              final Map<String, Object> localExtras,
                              final Map<String, String> serverExtras) {
        // Stored before any check so that each failure path below, and the later callbacks, can
        // report through it.
        this.listener = listener;
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity)context;
        } else {
            // When the context is not an Activity, the caller must put one under the key activity
            // in localExtras; if that entry is missing the result is null and the configuration
            // error below.
            activity = (Activity) localExtras.get("activity");
        }

        if (activity == null) {
            if (this.listener != null) {
                this.listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width in dp: for example, 1600 pixels at density 2.0 gives 800. Only the exact
            // widths 600, 800 and 728, or any width of 1024 or more, move away from AdSize.a, so a
            // width of 360 keeps the default.
            float widthDp = metrics.widthPixels / metrics.density;
            AdSize asize = AdSize.a;
            if (widthDp == 600) {
                asize = AdSize.c;
            }
            if (widthDp == 800) {
                asize = AdSize.c;
            }
            if (widthDp == 728) {
                asize = AdSize.d;
            }
            if (widthDp >= 1024) {
                asize = AdSize.e;
            }
            // applyDimension with DIP multiplies asize.k by the density and the cast truncates, so
            // a k of 50 at density 1.5 would give 75 pixels for the layout height.
            int sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, asize.k, metrics);
            // Get application ID from the serverExtras map. If not found try to pull from the AndroidManifest metadata.
            String amazonAppId = serverExtras.get(APP_ID_KEY);
            if (amazonAppId == null) {
                try {
                    ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = app.metaData;
                    // A missing metadata bundle or key throws here; catching Throwable turns that
                    // into a null id and the failure below.
                    amazonAppId = bundle.get("amazon_ads_app_id").toString();
                } catch (Throwable e) {
                    // No-op.
                }
            }
            if (amazonAppId == null) {
                if (this.listener != null) {
                    this.listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            } else {
                x.a(amazonAppId);
                adLayout = new AdLayout(activity, asize);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sizeInPixels);
                adLayout.setLayoutParams(lp);
                // The listener is attached before adLayout.a is called, so any callback that call
                // triggers reaches this object.
                adLayout.setListener(this);
                ag adTargetingOptions = new ag();
                adLayout.a(adTargetingOptions);
            }
        }
    }

    @Override
    public void onInvalidate() {
        // The teardown runs only when adLayout.e is set, but the listener is detached in every
        // case.
        if (adLayout != null) {
            // tear down the ad layout and its controller
            if (adLayout.e) {
                adLayout.i.b("Destroying the AdLayout", null);
                adLayout.d = true;
                adLayout.a();
                j adController = adLayout.getAdController();
                // When o() is false the controller is only logged about; otherwise its state
                // becomes DESTROYED and its references are cleared.
                if (!adController.o()) {
                    adController.d.d("The ad cannot be destroyed because it has already been destroyed.", null);
                } else {
                    adController.j_3.a();
                    adController.y = af.DESTROYED;
                    if (adController.u != null) {
                        adController.a().a();
                        adController.l.a.clear();
                        adController.u = null;
                    }
                    adController.A = false;
                    adController.f = null;
                    adController.p = null;
                }
            }
            adLayout.setListener(null);
        }
        Views.removeFromParent(adLayout);
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // Hands the AdLayout itself to MoPub as the banner view; if no layout exists, the load is
        // reported as an UNSPECIFIED failure.
        if (adLayout != null && listener != null) {
            listener.onBannerLoaded(adLayout);
        } else {
            if (listener != null)
                listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        new StringBuilder()
                .append(error.a.toString())
                .append(": ")
                .append(error.b);
        if (listener != null) {
            MoPubErrorCode moPubErrorCode = MoPubErrorCode.CUSTOM;
            moPubErrorCode.setMessage(error.b);
            // The numeric code is the ordinal of error.a, so it changes if that enum's constants
            // are reordered.
            moPubErrorCode.setErrorCode(error.a.ordinal());
            listener.onBannerFailed(moPubErrorCode);
        }
    }

    @Override
    public void onAdExpanded(Ad ad) {
        if (listener != null) {
            // An expand is the only interaction forwarded, and MoPub sees it as a click; collapse
            // and dismiss are ignored.
            listener.onBannerClicked();
        }
    }

    @Override
    public void onAdCollapsed(Ad ad) {}

    @Override
    public void onAdDismissed(Ad ad) {}
}
