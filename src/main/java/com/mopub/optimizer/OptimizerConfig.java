/*
 * Holds the ad optimizer settings as one process-wide object. LoadOptimizerConfigService
 * overwrites it after each load, and ad code reads it. Fields start at the constants below until
 * the first load. The interval and limit getters prefer the entry for the device's country and
 * otherwise return the default.
 */
package com.mopub.optimizer;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

public class OptimizerConfig {

    // Precache is enabled by default
    public static final boolean IS_OPTIMIZING_ENABLED = true;
    public static final int PRECACHE_TIME_MILLISECONDS = 5000;
    public static final boolean IS_QUICK_BANNER_ENABLED = true;
    public static final int QUICK_BANNER_TIME_LIMIT_MILLISECONDS = 5000;

    private boolean optimizingEnabled = IS_OPTIMIZING_ENABLED;
    private long defaultPreCacheInterval = PRECACHE_TIME_MILLISECONDS;
    private boolean quickBannerEnabled = IS_QUICK_BANNER_ENABLED;
    private long defaultQuickBannerLimit = QUICK_BANNER_TIME_LIMIT_MILLISECONDS;
    private String quickBannerPhoneKey;
    private String quickBannerTabletKey;

    /**
     * The country code of the default Locale at construction, such as "US", used as the exact key
     * into both country maps. It may be empty when the locale has no country.
     */
    private String locale = Locale.getDefault().getCountry();
    private Map<String, Long> countryIntervals;
    private Map<String, Long> countryQuickBannerLimits;

    private volatile static OptimizerConfig instance;
    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while no instance exists yet.
     */
    public static OptimizerConfig getInstance() {
        OptimizerConfig localInstance = instance;
        if (localInstance == null) {
            synchronized (OptimizerConfig.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new OptimizerConfig();
                }
            }
        }
        return localInstance;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Returns at once; the values here change only after the service finishes.
     */
    public void loadConfig(Context context, String url) {
        LoadOptimizerConfigService.loadConfig(context, url);
    }

    public boolean isOptimizingEnabled() {
        return optimizingEnabled;
    }

    public void setOptimizingEnabled(boolean optimizingEnabled) {
        this.optimizingEnabled = optimizingEnabled;
    }

    /**
     * With countryIntervals {"US": 2000}, locale "US" gives 2000 and locale "DE" gives the
     * default; a null map also gives the default.
     */
    public long getPreCacheInterval() {
        if (countryIntervals != null && !countryIntervals.isEmpty() && countryIntervals.containsKey(locale)) {
            return countryIntervals.get(locale);
        }
        return defaultPreCacheInterval;
    }

    public void setDefaultPreCacheInterval(long defaultPreCacheInterval) {
        this.defaultPreCacheInterval = defaultPreCacheInterval;
    }

    public boolean isQuickBannerEnabled() {
        return quickBannerEnabled;
    }

    public void setQuickBannerEnabled(boolean quickBannerEnabled) {
        this.quickBannerEnabled = quickBannerEnabled;
    }

    public void setCountryIntervals(Map<String, Long> countryIntervals) {
        this.countryIntervals = countryIntervals;
    }

    public void setDefaultQuickBannerLimit(long defaultQuickBannerLimit) {
        this.defaultQuickBannerLimit = defaultQuickBannerLimit;
    }

    public void setCountryQuickBannerLimits(Map<String, Long> countryQuickBannerLimits) {
        this.countryQuickBannerLimits = countryQuickBannerLimits;
    }

    /**
     * Resolves like getPreCacheInterval, but against the quick banner limits and their default.
     */
    public long getQuickBannerLimit() {
        if (countryQuickBannerLimits != null && !countryQuickBannerLimits.isEmpty() && countryQuickBannerLimits.containsKey(locale)) {
            return countryQuickBannerLimits.get(locale);
        }
        return defaultQuickBannerLimit;
    }

    /**
     * Null until a loaded config or its cached preference supplies a value.
     */
    public String getQuickBannerPhoneKey() {
        return quickBannerPhoneKey;
    }

    public void setQuickBannerPhoneKey(String quickBannerPhoneKey) {
        this.quickBannerPhoneKey = quickBannerPhoneKey;
    }

    public String getQuickBannerTabletKey() {
        return quickBannerTabletKey;
    }

    public void setQuickBannerTabletKey(String quickBannerTabletKey) {
        this.quickBannerTabletKey = quickBannerTabletKey;
    }
}
