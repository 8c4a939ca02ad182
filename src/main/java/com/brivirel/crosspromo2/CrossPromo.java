/*
 * Sets up the module: init stores the config and the application context in static fields,
 * initialises the cache and the ad manager, and configures the global image loader used by the ad
 * adapter. The static checks read that state, so getAppContext, getConfig and isReady depend on
 * init having run. hasAvailableAds parses the cached house-ads config only when a user id is set.
 */
package com.brivirel.crosspromo2;

import android.content.Context;
import android.text.TextUtils;

import com.brivirel.crosspromo.ad.AdManager;
import com.brivirel.crosspromo2.cache.HelpMoreCache;
import com.brivirel.helpmore.support.HouseAdItem;
import com.brivirel.helpmore.support.HouseAdsConfigLoader;
import com.brivirel.helpmore.support.HttpUtils;
import com.brivirel.helpmore.support.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/** Entry point for init core module */
public class CrossPromo {
    private static CrossPromoConfig config;
    private static Context appContext;
    /**
     * @return Application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * @return config
     */
    public static CrossPromoConfig getConfig() {
        return config;
    }

    public void init(Context argActivityContext, CrossPromoConfig argConfig) {
        config = argConfig;
        // Stores the application context, not the passed activity, in the static field.
        appContext = argActivityContext.getApplicationContext();
        HelpMoreCache.getInstance().init(appContext);
        AdManager.getInstance().init(appContext);
        Logger.logError("init");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub_image_loader)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext);
        // Images load with the stub drawable showing and are cached both in memory and on disk;
        // only one size per image is kept in the memory cache.
        builder.denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(options);
        if (DebugConfig.debugEnabled) {
            builder.writeDebugLogs();
        }
        // This local variable shadows the static config field, so the static value set above is
        // left unchanged.
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /** This is a check for ads is available (pre-loaded or parsed) for this session */
    public static boolean hasAvailableAds() {
        Logger.log("test");
        // With no user id the method returns true without parsing, so a missing id counts as ads
        // being available.
        if (!TextUtils.isEmpty(HelpMoreCache.getInstance().getUserId()))
        {
            ArrayList<HouseAdItem> at = HouseAdsConfigLoader.parseConfig(getAppContext().getApplicationContext(), HelpMoreCache.getInstance().getHouseAdsConfig());
            if ((at == null) || (at.isEmpty())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isConnected() {
        return HttpUtils.isNetworkAvailable();
    }

    /** This is a check for ads is available (pre-loaded or parsed) AND show title is
     * true for this session */
    public static boolean isReady() {
        // Evaluated in order: connectivity, then ads, then showTitle; a null config throws only if
        // the first two checks pass.
        return (isConnected()) && (hasAvailableAds()) && (config.isShowTitle());
    }

    public static void setUserId(String argUserId) {
        HelpMoreCache.getInstance().setUserId(argUserId);
    }

    public static void setEnabled(boolean argEnabled) {
        HelpMoreCache.getInstance().setEnabled(argEnabled);
    }
}
