/*
 * Holds one parsed interstitial config, with the fields starting at defaults (enabled,
 * maxShowCount 3, showInterval 60000 ms, loadTimeout 10000 ms, multiplier 1.0) that the
 * deserializer overwrites key by key. InterConfig reads these package-private fields directly.
 * equals and hashCode cover every field, the spot map and auction lists included, so two parses of
 * the same JSON compare equal.
 */
package com.ads.config.inter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current interstitial configuration provided by the {@link InterConfig}. The defaults hold
 * whenever the JSON omits a key; intervals and timeouts are in milliseconds.
 */
public class InterConfigImpl {

    boolean enabled = true;
    /**
     * Null until the JSON supplies it; InterConfig then returns null for phones.
     */
    String phoneAdUnit;
    String tabletAdUnit;
    int maxShowCount = 3;
    long showInterval = 60000L;
    long loadTimeout = 10000L;
    double ecpmMultiplier = 1.0;
    /** Spot name to on/off; a spot not listed is on. */
    Map<String, Boolean> spots = new HashMap<>();
    /** One list of ad units per auction of a session. */
    List<List<AuctionAd>> auctions = new ArrayList<>();

    boolean isSpotEnabled(String spot) {
        // A missing key gives null, which counts as on, so only spots listed with a value other
        // than 1 are off.
        Boolean enabled = spots.get(spot);
        return enabled == null || enabled;
    }

    List<AuctionAd> getAuction(int auctionId) {
        // With no auctions configured, every auction is empty, so InterConfig.getAdUnits returns
        // an empty list.
        if (auctions.isEmpty()) {
            return Collections.emptyList();
        }
        // Clamps later ids to the last auction: with three auctions, id 5 reads index 2. Expects
        // an id of zero or more.
        return auctions.get(Math.min(auctionId, auctions.size() - 1));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InterConfigImpl that = (InterConfigImpl) o;
        return enabled == that.enabled
                && maxShowCount == that.maxShowCount
                && showInterval == that.showInterval
                && loadTimeout == that.loadTimeout
                && Double.compare(ecpmMultiplier, that.ecpmMultiplier) == 0
                && (phoneAdUnit != null ? phoneAdUnit.equals(that.phoneAdUnit) : that.phoneAdUnit == null)
                && (tabletAdUnit != null ? tabletAdUnit.equals(that.tabletAdUnit) : that.tabletAdUnit == null)
                && spots.equals(that.spots)
                && auctions.equals(that.auctions);
    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneAdUnit != null ? phoneAdUnit.hashCode() : 0);
        result = 31 * result + (tabletAdUnit != null ? tabletAdUnit.hashCode() : 0);
        result = 31 * result + maxShowCount;
        result = 31 * result + Long.hashCode(showInterval);
        result = 31 * result + Long.hashCode(loadTimeout);
        result = 31 * result + Double.hashCode(ecpmMultiplier);
        result = 31 * result + spots.hashCode();
        result = 31 * result + auctions.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "InterConfigImpl{enabled=" + enabled
                + ", phoneKey='" + phoneAdUnit + '\''
                + ", tabletKey='" + tabletAdUnit + '\''
                + ", maxShowCount=" + maxShowCount
                + ", showInterval=" + showInterval
                + ", loadTimeout=" + loadTimeout
                + ", ecpmMultiplier=" + ecpmMultiplier
                + ", spots=" + spots
                + ", auctions=" + auctions
                + '}';
    }
}
