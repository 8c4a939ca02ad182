package com.brivirel.ads.advertiser.interhelper2.command;

/**
 * The kinds of command the processor runs.
 */
public enum CommandType {
    /** An am3 message for the event's spot. */
    CUSTOM_SPOT,
    /** Weighs the am3 ads message against the interstitials of the config. */
    AUCTION,
    /** The am3 ads message that won the auction. */
    ADS_AM3G,
    /** The interstitials that won the auction, tried in turn. */
    AUCTION_INTERSTITIAL,
    /** The config's regular interstitial, when the auction's failed. */
    REGULAR_INTERSTITIAL
}
