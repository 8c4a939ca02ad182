package com.ads.config.inter;

import com.ads.config.ConfigUpdates;

import java.util.LinkedList;

/**
 * The "inter_config" section as the interstitial code reads it.
 */
public interface InterConfigReader extends ConfigUpdates {

    /** The regular interstitial ad unit for the current device type, or null. */
    String getAdUnitId();

    /**
     * The ad units of the auctionId-th auction of the session (the last auction's for later ones)
     * that pay more than ecpm, best paying first.
     */
    LinkedList<AuctionAd> getAdUnits(int auctionId, double ecpm);

    /** The factor an am3 message's eCPM is scaled by before it is weighed against ad units. */
    double getEcpmMultiplier();

    /** How many fullscreen ads a session may show. */
    int getMaxShowCount();

    /** The least time between two fullscreen ads, in milliseconds. */
    long getShowInterval();

    /** How long each interstitial of the auction may take to load, in milliseconds. */
    long getLoadTimeout();

    boolean isInterAdsEnabled();

    /** Whether the spot (an event name such as "StartingAds") may show fullscreen ads. */
    boolean isSpotEnabled(String spot);
}
