/*
 * Holds one parsed banner configuration: flags, ad-unit keys per device type, timing defaults in
 * milliseconds and optional maps that override them. Instances come only from BannerConfigBuilder,
 * which the deserializer fills and BannerConfigRepository uses unfilled for its defaults. The
 * precache interval and quick-banner limit getters choose the value for the default locale's
 * country when a map holds one, and otherwise the single default; refresh intervals are looked up
 * by ad network. equals and hashCode cover all sixteen fields, so configs built from the same
 * values are equal.
 */
package com.ads.config.banner;

import com.brivirel.ads.advertiser.AdNetwork;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.Map;

/**
 * The current banner configuration provided by the {@link BannerConfigRepository}.
 */
public class BannerConfigImpl implements BannerConfig {

    /**
     * These field initializers are the defaults that remain when the JSON omits a key; banner,
     * precache and quick banner all start enabled.
     */
    private boolean enabled = true;
    private String phoneAdUnit;
    private String tabletAdUnit;
    /**
     * Keyed by ad network value, with values in milliseconds. Stays null until the JSON supplies
     * custom_refresh_intervals.
     */
    private Map<String, Long> refreshIntervals;
    private boolean preCache = true;
    /**
     * In milliseconds; 5000 matches 5 in the JSON's seconds.
     */
    private long preCacheInterval = 5000L;
    /**
     * Maps a country code to milliseconds and is consulted before preCacheInterval.
     */
    private Map<String, Long> preCacheIntervals;
    private boolean quickBanner = true;
    private long quickBannerLimit = 5000L;
    /**
     * Maps a country code to milliseconds and is consulted before quickBannerLimit.
     */
    private Map<String, Long> quickBannerLimits;
    private String quickBannerPhoneKey;
    private String quickBannerTabletKey;
    // A9 specific properties
    private boolean fullScreen;
    private String appKey;
    private String phoneSlot;
    private String tabletSlot;

    /**
     * Private so that instances are created only through BannerConfigBuilder.
     */
    private BannerConfigImpl() {
    }

    /**
     * The country of the JVM default locale, used as the key into the per-country maps. It is read
     * at each call, so the chosen value follows any change to the default locale.
     */
    private String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Package-private raw phone unit; BannerConfigRepository picks between this one and the tablet
     * unit.
     */
    String getPhoneAdUnit() {
        return phoneAdUnit;
    }

    String getTabletAdUnit() {
        return tabletAdUnit;
    }

    @Override
    public Integer getRefreshInterval(AdNetwork network, Integer defaultValue) {
        // Looks up by network.getValue(). A missing map or a missing key returns defaultValue,
        // which may itself be null.
        if (refreshIntervals != null && refreshIntervals.containsKey(network.getValue())) {
            // Narrows the stored millisecond long to an int, so 30000L is returned as 30000.
            return refreshIntervals.get(network.getValue()).intValue();
        }
        return defaultValue;
    }

    @Override
    public boolean isPreCacheEnabled() {
        return preCache;
    }

    @Override
    public long getPreCacheInterval() {
        // With preCacheIntervals {"DE": 2000} and country DE this returns 2000. For any other
        // country, or when the map is null, it returns preCacheInterval.
        final String country = getCurrentCountry();
        return preCacheIntervals != null && preCacheIntervals.containsKey(country)
                ? preCacheIntervals.get(country)
                : preCacheInterval;
    }

    @Override
    public boolean isQuickBannerEnabled() {
        return quickBanner;
    }

    @Override
    public long getQuickBannerLimit() {
        // Follows the same lookup rule as getPreCacheInterval, using quickBannerLimits and
        // quickBannerLimit.
        final String country = getCurrentCountry();
        return quickBannerLimits != null && quickBannerLimits.containsKey(country)
                ? quickBannerLimits.get(country)
                : quickBannerLimit;
    }

    @Override
    public boolean isFullScreenEnabled() {
        return fullScreen;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public String getPhoneSlot() {
        return phoneSlot;
    }

    public String getTabletSlot() {
        return tabletSlot;
    }

    String getQuickBannerPhoneKey() {
        return quickBannerPhoneKey;
    }

    String getQuickBannerTabletKey() {
        return quickBannerTabletKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass is never equal.
        if (o == null || getClass() != o.getClass()) return false;
        BannerConfigImpl that = (BannerConfigImpl) o;

        if (enabled != that.enabled) return false;
        if (preCache != that.preCache) return false;
        if (preCacheInterval != that.preCacheInterval) return false;
        if (quickBanner != that.quickBanner) return false;
        if (quickBannerLimit != that.quickBannerLimit) return false;
        // Null-aware comparisons: two null fields count as equal, while null against non-null
        // counts as different.
        if (phoneAdUnit != null ? !phoneAdUnit.equals(that.phoneAdUnit) : that.phoneAdUnit != null)
            return false;
        if (tabletAdUnit != null ? !tabletAdUnit.equals(that.tabletAdUnit) : that.tabletAdUnit != null)
            return false;
        if (refreshIntervals != null ? !refreshIntervals.equals(that.refreshIntervals) : that.refreshIntervals != null)
            return false;
        if (preCacheIntervals != null ? !preCacheIntervals.equals(that.preCacheIntervals) : that.preCacheIntervals != null)
            return false;
        if (quickBannerLimits != null ? !quickBannerLimits.equals(that.quickBannerLimits) : that.quickBannerLimits != null)
            return false;
        if (quickBannerPhoneKey != null ? !quickBannerPhoneKey.equals(that.quickBannerPhoneKey) : that.quickBannerPhoneKey != null)
            return false;
        if (fullScreen != that.fullScreen) return false;
        if (appKey != null ? !appKey.equals(that.appKey) : that.appKey != null) return false;
        if (phoneSlot != null ? !phoneSlot.equals(that.phoneSlot) : that.phoneSlot != null) return false;
        if (tabletSlot != null ? !tabletSlot.equals(that.tabletSlot) : that.tabletSlot != null) return false;
        return quickBannerTabletKey != null ? quickBannerTabletKey.equals(that.quickBannerTabletKey) : that.quickBannerTabletKey == null;

    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneAdUnit != null ? phoneAdUnit.hashCode() : 0);
        result = 31 * result + (tabletAdUnit != null ? tabletAdUnit.hashCode() : 0);
        result = 31 * result + (refreshIntervals != null ? refreshIntervals.hashCode() : 0);
        result = 31 * result + (preCache ? 1 : 0);
        // Folds the 64-bit long into an int the same way Long.hashCode does. For 5000 the high
        // half is zero, so this term is 5000.
        result = 31 * result + (int) (preCacheInterval ^ (preCacheInterval >>> 32));
        result = 31 * result + (preCacheIntervals != null ? preCacheIntervals.hashCode() : 0);
        result = 31 * result + (quickBanner ? 1 : 0);
        result = 31 * result + (int) (quickBannerLimit ^ (quickBannerLimit >>> 32));
        result = 31 * result + (quickBannerLimits != null ? quickBannerLimits.hashCode() : 0);
        result = 31 * result + (quickBannerPhoneKey != null ? quickBannerPhoneKey.hashCode() : 0);
        result = 31 * result + (quickBannerTabletKey != null ? quickBannerTabletKey.hashCode() : 0);
        result = 31 * result + (fullScreen ? 1 : 0);
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        result = 31 * result + (phoneSlot != null ? phoneSlot.hashCode() : 0);
        result = 31 * result + (tabletSlot != null ? tabletSlot.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BannerConfigImpl{");
        sb.append("enabled=").append(enabled);
        sb.append(", phoneKey='").append(phoneAdUnit).append('\'');
        sb.append(", tabletKey='").append(tabletAdUnit).append('\'');
        sb.append(", refreshIntervals=").append(refreshIntervals);
        sb.append(", preCache=").append(preCache);
        sb.append(", preCacheInterval=").append(preCacheInterval);
        sb.append(", preCacheIntervals=").append(preCacheIntervals);
        sb.append(", quickBanner=").append(quickBanner);
        sb.append(", quickBannerLimit=").append(quickBannerLimit);
        sb.append(", quickBannerLimits=").append(quickBannerLimits);
        sb.append(", quickBannerPhoneKey='").append(quickBannerPhoneKey).append('\'');
        sb.append(", quickBannerTabletKey='").append(quickBannerTabletKey).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Observable<Integer> getUpdates() {
        return null;
    }

    @Override
    public String getQuickBannerKey() {
        return null;
    }

    @Override
    public String getSlotKey() {
        return null;
    }

    @Override
    public String getPhoneAdUnitKey() {
        return null;
    }

    /**
     * Provides a builder class for {@link BannerConfigImpl}.
     */
    static class BannerConfigBuilder {

        /**
         * The single instance that every setter writes into and that build returns.
         */
        private BannerConfigImpl config;

        /**
         * Starts from a config holding all field defaults, so calling build on an unused builder
         * gives the default config.
         */
        BannerConfigBuilder() {
            config = new BannerConfigImpl();
        }

        BannerConfigBuilder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        BannerConfigBuilder setPhoneAdUnit(String phoneAdUnit) {
            config.phoneAdUnit = phoneAdUnit;
            return this;
        }

        BannerConfigBuilder setTabletAdUnit(String tabletAdUnit) {
            config.tabletAdUnit = tabletAdUnit;
            return this;
        }

        BannerConfigBuilder setRefreshIntervals(Map<String, Long> refreshIntervals) {
            config.refreshIntervals = refreshIntervals;
            return this;
        }

        BannerConfigBuilder setPreCache(boolean preCache) {
            config.preCache = preCache;
            return this;
        }

        BannerConfigBuilder setPreCacheInterval(long preCacheInterval) {
            config.preCacheInterval = preCacheInterval;
            return this;
        }

        BannerConfigBuilder setPreCacheIntervals(Map<String, Long> preCacheIntervals) {
            config.preCacheIntervals = preCacheIntervals;
            return this;
        }

        BannerConfigBuilder setQuickBanner(boolean quickBanner) {
            config.quickBanner = quickBanner;
            return this;
        }

        BannerConfigBuilder setQuickBannerLimit(long quickBannerLimit) {
            config.quickBannerLimit = quickBannerLimit;
            return this;
        }

        BannerConfigBuilder setQuickBannerLimits(Map<String, Long> quickBannerLimits) {
            config.quickBannerLimits = quickBannerLimits;
            return this;
        }

        BannerConfigBuilder setQuickBannerPhoneKey(String quickBannerPhoneKey) {
            config.quickBannerPhoneKey = quickBannerPhoneKey;
            return this;
        }

        BannerConfigBuilder setQuickBannerTabletKey(String quickBannerTabletKey) {
            config.quickBannerTabletKey = quickBannerTabletKey;
            return this;
        }

        BannerConfigBuilder setFullScreen(boolean fullScreen) {
            config.fullScreen = fullScreen;
            return this;
        }

        BannerConfigBuilder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        BannerConfigBuilder setPhoneSlot(String phoneSlot) {
            config.phoneSlot = phoneSlot;
            return this;
        }

        BannerConfigBuilder setTabletSlot(String tabletSlot) {
            config.tabletSlot = tabletSlot;
            return this;
        }

        /**
         * Returns the same instance the setters wrote to, without copying it, so later setter
         * calls on this builder also change the returned config.
         */
        public BannerConfigImpl build() {
            return config;
        }
    }
}
