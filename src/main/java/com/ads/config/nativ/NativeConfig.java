package com.ads.config.nativ;

import android.text.TextUtils;

import com.ads.config.BaseConfig;
import com.ads.config.ConfigProvider;
import com.brivirel.ads.AdLog;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

/**
 * The data container for {@link NativeConfigReader}.
 * It stores the actual configuration for the native ads and provides any updates.
 */
public class NativeConfig extends BaseConfig<NativeConfigImpl> implements NativeConfigReader {

    public NativeConfig(ConfigProvider configProvider) {
        super("NativeConfig", configProvider, new NativeConfigImpl());
    }

    @Override
    public String getAdUnitId() {
        return remoteConfig.isTablet() ? value.tabletAdUnit : value.phoneAdUnit;
    }

    @Override
    public String getSmallAdUnitId() {
        return remoteConfig.isTablet() ? value.tabletSmallAdUnit : value.phoneSmallAdUnit;
    }

    /**
     * Like the banner, reports disabled when the config has no ad unit for the current device.
     */
    @Override
    public boolean isEnabled() {
        final boolean enabled = value.enabled;
        if (enabled && TextUtils.isEmpty(getAdUnitId())) {
            AdLog.warn("NativeConfig", "Native ad is disabled because of missed key");
            return false;
        }
        return enabled;
    }

    /**
     * Reads {@code {"enabled": 1, "phone_adunit", "tablet_adunit", "phone_small_adunit",
     * "tablet_small_adunit"}}; absent keys keep their defaults.
     */
    public JsonDeserializer<NativeConfigImpl> createDeserializer() {
        return (json, typeOfT, context) -> {
            NativeConfigImpl config = new NativeConfigImpl();
            JsonObject obj = json.getAsJsonObject();
            if (obj.has("enabled")) {
                config.enabled = obj.get("enabled").getAsInt() == 1;
            }
            config.phoneAdUnit = obj.has("phone_adunit") ? obj.get("phone_adunit").getAsString() : null;
            config.tabletAdUnit = obj.has("tablet_adunit") ? obj.get("tablet_adunit").getAsString() : null;
            config.phoneSmallAdUnit = obj.has("phone_small_adunit") ? obj.get("phone_small_adunit").getAsString() : null;
            config.tabletSmallAdUnit = obj.has("tablet_small_adunit") ? obj.get("tablet_small_adunit").getAsString() : null;
            return config;
        };
    }
}
