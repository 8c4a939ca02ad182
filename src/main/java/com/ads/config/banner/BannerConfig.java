package com.ads.config.banner;

import com.ads.config.ConfigUpdates;
import com.brivirel.ads.advertiser.AdNetwork;

/**
 * The "banner_config" section: the banner ad unit, its refresh and precache timing, the quick
 * banner that stands in while the regular one loads, and Amazon A9 bidding.
 */
public interface BannerConfig extends ConfigUpdates {

    boolean isEnabled();

    /** The banner ad unit for the current device type. */
    String getPhoneAdUnitKey();

    /** The refresh interval in milliseconds set for network, else defaultValue. */
    Integer getRefreshInterval(AdNetwork network, Integer defaultValue);

    boolean isPreCacheEnabled();

    long getPreCacheInterval();

    boolean isQuickBannerEnabled();

    /** How long the quick banner may take to load, in milliseconds. */
    long getQuickBannerLimit();

    /** The quick banner ad unit for the current device type. */
    String getQuickBannerKey();

    /** Whether A9 bidding is on. */
    boolean isFullScreenEnabled();

    String getAppKey();

    /** The A9 slot for the current device type. */
    String getSlotKey();
}
