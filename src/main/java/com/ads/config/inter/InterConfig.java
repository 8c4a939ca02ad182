/*
 * Serves the interstitial section, asking the provider on every call whether the device is a
 * tablet to pick the phone or tablet ad unit. The other getters pass straight through to the
 * current InterConfigImpl value. createDeserializer supplies the parser that builds new values
 * from JSON.
 */
package com.ads.config.inter;

import com.ads.config.BaseConfig;
import com.ads.config.ConfigProvider;
import com.google.gson.JsonDeserializer;

import java.util.LinkedList;

/**
 * The data container for {@link InterConfigReader}.
 * It stores the actual configuration for the interstitials and provides any updates.
 */
public class InterConfig extends BaseConfig<InterConfigImpl> implements InterConfigReader {

    public InterConfig(ConfigProvider configProvider) {
        super("InterConfig", configProvider, new InterConfigImpl());
    }

    @Override
    public String getAdUnitId() {
        return remoteConfig.isTablet() ? value.tabletAdUnit : value.phoneAdUnit;
    }

    @Override
    public LinkedList<AuctionAd> getAdUnits(int auctionId, double ecpm) {
        final boolean tablet = remoteConfig.isTablet();
        LinkedList<AuctionAd> result = new LinkedList<>();
        for (AuctionAd ad : value.getAuction(auctionId)) {
            String adUnit = tablet ? ad.getTabletAdUnitId() : ad.getPhoneAdUnitId();
            // Keeps ads that have a unit for this device type and pay strictly more than the
            // floor: with ads at 2.0, 1.0 and 0.5 and an ecpm of 1.0, only 2.0 survives.
            if (adUnit != null && ad.getEcpm().doubleValue() > ecpm) {
                result.add(ad);
            }
        }
        // Sorts best paying first; List.sort is stable, so equal eCPMs keep their config order.
        result.sort((first, second) -> Double.compare(second.getEcpm().doubleValue(), first.getEcpm().doubleValue()));
        return result;
    }

    @Override
    public double getEcpmMultiplier() {
        return value.ecpmMultiplier;
    }

    @Override
    public int getMaxShowCount() {
        return value.maxShowCount;
    }

    @Override
    public long getShowInterval() {
        return value.showInterval;
    }

    @Override
    public long getLoadTimeout() {
        return value.loadTimeout;
    }

    @Override
    public boolean isInterAdsEnabled() {
        return value.enabled;
    }

    @Override
    public boolean isSpotEnabled(String spot) {
        return value.isSpotEnabled(spot);
    }

    public JsonDeserializer<InterConfigImpl> createDeserializer() {
        return new InterConfigDeserializer();
    }
}
