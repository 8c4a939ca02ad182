/*
 * Exposes the global settings by forwarding every getter to the current GlobalConfigImpl in the
 * inherited value field, which starts as the builder's defaults. createDeserializer supplies the
 * JSON parser that produces new GlobalConfigImpl values.
 */
package com.ads.config.global;

import com.ads.config.BaseConfig;
import com.ads.config.ConfigProvider;
import com.google.gson.JsonDeserializer;

/**
 * The data container for {@link GlobalConfig}.
 * It stores the actual configuration for the {@code GlobalConfig} and provides any updates.
 */
public class GlobalConfigRepository extends BaseConfig<GlobalConfigImpl>

        implements GlobalConfig {

    public GlobalConfigRepository(ConfigProvider configProvider) {
        // Starts from an unfilled builder's config, so every default applies until JSON is read.
        super("GlobalConfig", configProvider, new GlobalConfigImpl.GlobalConfigBuilder().build());
    }

    @Override
    public boolean isLocationEnabled() {
        return value.isLocationEnabled();
    }

    @Override
    public boolean isViewabilityEnabled() {
        return value.isViewabilityEnabled();
    }

    @Override
    public boolean isBiddingEnabled() {
        return value.isBiddingEnabled();
    }

    @Override
    public boolean isPreventAutoRedirect() {
        return value.isPreventAutoRedirect();
    }

    @Override
    public long getPreventAutoRedirectDelay() {
        return value.getPreventAutoRedirectDelay();
    }

    @Override
    public boolean isAutoRedirectWebViewData() {
        return value.isAutoRedirectWebViewData();
    }

    @Override
    public boolean isShouldShowConsent() {
        return value.isShouldShowConsent();
    }

    public JsonDeserializer<GlobalConfigImpl> createDeserializer() {
        return new GlobalConfigDeserializer();
    }
}
