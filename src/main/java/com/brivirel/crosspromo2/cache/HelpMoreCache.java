package com.brivirel.crosspromo2.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the help and house-ads screens remember between runs: the user id, the ETag and check
 * time of each help page locale, and the house-ads config with its ETag.
 */
public class HelpMoreCache {

    private static final String PREFS_NAME = "helpmore";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ETAG = "etag_";
    private static final String KEY_TIMESTAMP = "timestamp_";
    private static final String KEY_HOUSE_ADS_ETAG = "house_ads_etag";
    private static final String KEY_HOUSE_ADS_CONFIG = "house_ads_config";

    private static volatile HelpMoreCache instance = null;

    private SharedPreferences prefs;

    public static HelpMoreCache getInstance() {
        if (instance == null) {
            synchronized (HelpMoreCache.class) {
                if (instance == null) {
                    instance = new HelpMoreCache();
                }
            }
        }
        return instance;
    }

    /** Binds the cache to the app's preferences. Must run before any other member. */
    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return The user id (the install campaign), or null before one is set */
    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).apply();
    }

    /** Stores whether cross-promo is enabled for this user. */
    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** @return The tag that house-ad click URLs carry: the user id */
    public String getTag() {
        return getUserId();
    }

    /** @return When the help page of locale was last loaded from the web, 0 if never */
    public long getTimestamp(String locale) {
        return prefs.getLong(KEY_TIMESTAMP + locale, 0L);
    }

    /** Marks the help page of locale as loaded from the web now. */
    public void saveTimestamp(String locale) {
        prefs.edit().putLong(KEY_TIMESTAMP + locale, System.currentTimeMillis()).apply();
    }

    /** @return The ETag of the help page of locale, "" if none */
    public String getEtag(String locale) {
        return prefs.getString(KEY_ETAG + locale, "");
    }

    public void saveEtag(String etag, String locale) {
        prefs.edit().putString(KEY_ETAG + locale, etag).apply();
    }

    /** @return The ETag of the cached house-ads config, "" if none */
    public String getHouseAdsEtag() {
        return prefs.getString(KEY_HOUSE_ADS_ETAG, "");
    }

    public void setHouseAdsEtag(String etag) {
        prefs.edit().putString(KEY_HOUSE_ADS_ETAG, etag).apply();
    }

    /** @return The house-ads JSON last downloaded, or null */
    public String getHouseAdsConfig() {
        return prefs.getString(KEY_HOUSE_ADS_CONFIG, null);
    }

    public void setHouseAdsConfig(String config) {
        prefs.edit().putString(KEY_HOUSE_ADS_CONFIG, config).apply();
    }
}
