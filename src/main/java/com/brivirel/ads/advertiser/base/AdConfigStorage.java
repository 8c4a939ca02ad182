package com.brivirel.ads.advertiser.base;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brivirel.ads.advertiser.base.model.AdConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Process-wide holder of the last loaded ad config; it starts from the copy LoadConfigService
 * keeps in the default preferences under "advertiser_ad_config".
 */
public class AdConfigStorage
{
    private static AdConfigStorage instance;

    /** Null until a config has been loaded or restored. */
    public AdConfig adConfig;

    private AdConfigStorage(Context context)
    {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("advertiser_ad_config", null);
        if (json != null)
        {
            try
            {
                adConfig = new Gson().fromJson(json, AdConfig.class);
            }
            catch (JsonParseException e)
            {
                adConfig = null;
            }
        }
    }

    public static synchronized AdConfigStorage getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AdConfigStorage(context.getApplicationContext());
        }
        return instance;
    }
}
