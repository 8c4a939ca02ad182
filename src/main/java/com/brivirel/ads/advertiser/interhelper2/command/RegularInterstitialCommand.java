package com.brivirel.ads.advertiser.interhelper2.command;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;

import java.util.Collections;

/**
 * Loads and shows the config's regular interstitial; it takes no part in the auction, so it is
 * not reported as an auction win.
 */
class RegularInterstitialCommand extends MultiInterstitialCommand {

    RegularInterstitialCommand(ProcessorState state, long timeoutMillis, String adUnitId) {
        super(state, timeoutMillis, Collections.singletonList(new AuctionAd(adUnitId, adUnitId, 0)));
    }

    @Override
    public CommandType getType() {
        return CommandType.REGULAR_INTERSTITIAL;
    }
}
