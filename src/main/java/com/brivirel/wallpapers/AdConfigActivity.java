/*
 * Wraps MainActivity's screen with ad components. A bottom banner, a rewarded-video manager and a
 * native ad holder are created in onCreate. They are driven from the lifecycle callbacks and
 * released in onDestroy. Fragments reach these three objects through the BannerController getters.
 * Every category switch is also reported to the interstitial manager, and a one-time start spot is
 * shown to non-premium users.
 */
package com.brivirel.wallpapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivirel.sos.Sos;
import com.brivirel.wallpapers.ads.BottomBanner;
import com.brivirel.wallpapers.ads.InterstitialManager;
import com.brivirel.wallpapers.ads.NativeAdHolder;
import com.brivirel.wallpapers.ads.RewardedVideoManager;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.fragment.CategoryPagerFragment;
import com.brivirel.wallpapers.sos.SosPreferences;
import com.brivirel.wallpapers.premium.PremiumPrefs;

import rx.subscriptions.CompositeSubscription;

import kotlin.Lazy;

public class AdConfigActivity extends MainActivity implements CategoryPagerFragment.BannerController {

    /**
     * Subclasses can add subscriptions here; all of them are cleared in onDestroy before the ad
     * components are torn down.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    private final Lazy<SosPreferences> adsConfigProvider = DependencyProvider.inject(SosPreferences.class);
    private final Lazy<PremiumPrefs> premiumPrefsProvider = DependencyProvider.inject(PremiumPrefs.class);

    private BottomBanner analyticsTracker;
    private RewardedVideoManager sessionHandler;

    private NativeAdHolder dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The banner gets PremiumPrefs from its own inject call, and attach binds it to this
        // activity.
        analyticsTracker = new BottomBanner(DependencyProvider.inject(PremiumPrefs.class).getValue());
        analyticsTracker.attach(this);


        sessionHandler = new RewardedVideoManager(this);
        sessionHandler.onCreate(this);

        dataLoader = new NativeAdHolder(this);
        // Loading starts at creation; fragments reach this same holder through getBannerLoader.
        dataLoader.loadAd();

        // Show the start spot only once, and never to premium users
        if (!adsConfigProvider.getValue().isStartAppShown().get() && !premiumPrefsProvider.getValue().getIsPremium().get()) {
            Sos.showSpot("App Start");
            // The flag is stored right after the spot is shown, so a recreated activity reads it
            // as set and skips the spot.
            adsConfigProvider.getValue().isStartAppShown().set(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionHandler.onResume(this);
        dataLoader.onResume();
        // The banner is resumed and paused with the same "lifecycle" tag, so these two calls pair
        // up.
        analyticsTracker.resume("lifecycle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionHandler.onPause(this);
        analyticsTracker.pause("lifecycle");
    }

    @Override
    protected void onStart() {
        super.onStart();
        sessionHandler.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sessionHandler.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown happens before super.onDestroy, while the activity is still intact.
        subscriptions.clear();
        sessionHandler.onDestroy(this);
        dataLoader.release();
        analyticsTracker.destroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The rewarded-video manager is told about every back press, including one a fragment
        // consumed in MainActivity's handling.
        sessionHandler.onBackPressed(this);
    }

    @Override
    protected void showFragment(Fragment fragment, WallpaperCategory category) {
        super.showFragment(fragment, category);
        // Only categories that reach showFragment are reported here; RATE and HELP return before
        // it and are not counted.
        InterstitialManager.getInstance().onCategoryTap();
    }

    @Override
    public BottomBanner getPageAdController() {
        return analyticsTracker;
    }

    @Override
    public RewardedVideoManager getAdStateSource() {
        return sessionHandler;
    }

    @Override
    public NativeAdHolder getBannerLoader() {
        return dataLoader;
    }
}
