/*
 * Serves banner settings by forwarding to the current BannerConfigImpl in the inherited value
 * field, which starts as the builder's defaults. Key getters pick the tablet or the phone variant
 * through remoteConfig.isTablet(). The two enable checks report a feature as off when its key for
 * the current device type is empty, and log a warning when they do. createDeserializer supplies
 * the parser that builds new BannerConfigImpl values from JSON.
 */
package com.ads.config.banner;

import android.text.TextUtils;

import com.ads.config.BaseConfig;
import com.ads.config.ConfigProvider;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.advertiser.AdNetwork;
import com.google.gson.JsonDeserializer;

/**
 * The data container for {@link BannerConfig}.
 * It stores the actual configuration for the {@code BannerConfig} and provides any updates.
 */
public class BannerConfigRepository extends BaseConfig<BannerConfigImpl>
        implements BannerConfig {

    public BannerConfigRepository(ConfigProvider configProvider) {
        // The default value is an unfilled builder's config: enabled but with no ad-unit keys, so
        // isEnabled reports false until a key arrives.
        super("BannerConfig", configProvider, new BannerConfigImpl.BannerConfigBuilder().build());
    }

    @Override
    public boolean isEnabled() {
        final boolean enabled = value.isEnabled();
        // TextUtils.isEmpty treats null as empty, so a missing key also disables the banner here.
        if (enabled && TextUtils.isEmpty(getPhoneAdUnitKey())) {
            AdLog.warn("BannerConfig", "Banner is disabled because of missed key");
            return false;
        }
        return enabled;
    }

    @Override
    public String getPhoneAdUnitKey() {
        // Returns the tablet unit when remoteConfig reports a tablet, and the phone unit
        // otherwise.
        return remoteConfig.isTablet() ? value.getTabletAdUnit() : value.getPhoneAdUnit();
    }

    @Override
    public Integer getRefreshInterval(AdNetwork network, Integer defaultValue) {
        return value.getRefreshInterval(network, defaultValue);
    }

    @Override
    public boolean isPreCacheEnabled() {
        return value.isPreCacheEnabled();
    }

    @Override
    public long getPreCacheInterval() {
        return value.getPreCacheInterval();
    }

    @Override
    public boolean isQuickBannerEnabled() {
        final boolean enabled = value.isQuickBannerEnabled();
        // Applies the same guard as isEnabled, this time with the device-specific quick-banner
        // key.
        if (enabled && TextUtils.isEmpty(getQuickBannerKey())) {
            AdLog.warn("BannerConfig", "QuickBanner is disabled because of missed key");
            return false;
        }
        return enabled;
    }

    @Override
    public long getQuickBannerLimit() {
        return value.getQuickBannerLimit();
    }

    @Override
    public String getQuickBannerKey() {
        return remoteConfig.isTablet() ? value.getQuickBannerTabletKey() : value.getQuickBannerPhoneKey();
    }

    @Override
    public boolean isFullScreenEnabled() {
        return value.isFullScreenEnabled();
    }

    @Override
    public String getAppKey() {
        return value.getAppKey();
    }

    @Override
    public String getSlotKey() {
        // Returns the device-specific slot read from the a9 section.
        return remoteConfig.isTablet() ? value.getTabletSlot() : value.getPhoneSlot();
    }

    public JsonDeserializer<BannerConfigImpl> createDeserializer() {
        return new BannerConfigDeserializer();
    }
}
