/*
 * Reads the cached house-ads config, parses it into ad units and passes them to the loader
 * singleton, while init only asks the config loader to refresh the config. loadAds returns the
 * loader's shared observable, or null when parsing yields null, so callers must check for null
 * before registering.
 */
package com.brivirel.crosspromo.ad;

import android.app.Activity;
import android.content.Context;

import com.brivirel.crosspromo2.cache.HelpMoreCache;
import com.brivirel.helpmore.support.HouseAdItem;
import com.brivirel.helpmore.support.HouseAdsConfigLoader;
import com.brivirel.helpmore.support.Logger;

import java.util.ArrayList;

/**
 * Manager to init loader and load Ad items
 */
public class AdManager {

    public void init(Context context) {
        HouseAdsConfigLoader.updateConfig(context);
    }

    /**
     * @param context
     * @return observable object, or null if no ad units are available
     */
    public AdObservable loadAds(Activity context) {
        Logger.log("AdManager.loadAds#");
        ArrayList<HouseAdItem> units = HouseAdsConfigLoader.parseConfig(context, HelpMoreCache.getInstance().getHouseAdsConfig());
        // An empty but non-null list still goes to the loader, which then starts no requests but
        // still returns its listener.
        if (units != null) {
            return AdLoader.getInstance().loadAds(context, units);
        }
        return null;
    }

    private volatile static AdManager instance = null;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
}
