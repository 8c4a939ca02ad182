package com.brivirel.ads.advertiser.interhelper2.command;

import com.ads.config.inter.AuctionAd;
import com.ads.config.inter.InterConfigReader;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;

import java.util.List;
import java.util.Map;

/**
 * The chain after a custom spot: no am3 message leads to the auction; the auction leads to its
 * winner (the interstitials or the am3 ads message); failed auction interstitials lead to the
 * regular interstitial, or to the am3 ads message when the config has none.
 */
public class CommandFactory2 implements CommandFactory {

    private final InterConfigReader config;

    public CommandFactory2(InterConfigReader config) {
        this.config = config;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Command resolveFallback(ProcessorState state, Command command, Map<String, Object> params) {
        final Command next;
        switch (command.getType()) {
            case CUSTOM_SPOT:
                next = new AuctionCommand(state);
                break;
            case AUCTION:
                if (params.get("param.winner") == AuctionCommand.Winner.INTERSTITIAL) {
                    next = new MultiInterstitialCommand(state, config.getLoadTimeout(),
                            (List<AuctionAd>) params.get("param.ad_units"));
                } else {
                    next = new AdsAm3gCommand();
                }
                break;
            default:
                final String adUnitId = config.getAdUnitId();
                next = adUnitId != null
                        ? new RegularInterstitialCommand(state, config.getLoadTimeout(), adUnitId)
                        : new AdsAm3gCommand();
                break;
        }
        InterHelperLogger.debug("[CommandFactory] after [command = %s] comes [command = %s]", command.getType(), next.getType());
        return next;
    }
}
