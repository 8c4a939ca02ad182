package com.ads.config.rewarded;

import android.text.TextUtils;

import com.ads.config.BaseConfig;
import com.ads.config.ConfigProvider;
import com.brivirel.ads.AdLog;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

/**
 * The data container for {@link RewardedConfigReader}.
 * It stores the actual configuration for the rewarded video and provides any updates.
 */
public class RewardedConfig extends BaseConfig<RewardedConfigImpl> implements RewardedConfigReader {

    public RewardedConfig(ConfigProvider configProvider) {
        super("RewardedConfig", configProvider, new RewardedConfigImpl());
    }

    @Override
    public String getAdUnitId() {
        return remoteConfig.isTablet() ? value.tabletAdUnit : value.phoneAdUnit;
    }

    /**
     * Like the banner, reports disabled when the config has no ad unit for the current device.
     */
    @Override
    public boolean isEnabled() {
        final boolean enabled = value.enabled;
        if (enabled && TextUtils.isEmpty(getAdUnitId())) {
            AdLog.warn("RewardedConfig", "Rewarded video is disabled because of missed key");
            return false;
        }
        return enabled;
    }

    /**
     * Reads {@code {"enabled": 1, "phone_adunit", "tablet_adunit"}}; absent keys keep their
     * defaults.
     */
    public JsonDeserializer<RewardedConfigImpl> createDeserializer() {
        return (json, typeOfT, context) -> {
            RewardedConfigImpl config = new RewardedConfigImpl();
            JsonObject obj = json.getAsJsonObject();
            if (obj.has("enabled")) {
                config.enabled = obj.get("enabled").getAsInt() == 1;
            }
            config.phoneAdUnit = obj.has("phone_adunit") ? obj.get("phone_adunit").getAsString() : null;
            config.tabletAdUnit = obj.has("tablet_adunit") ? obj.get("tablet_adunit").getAsString() : null;
            return config;
        };
    }
}
