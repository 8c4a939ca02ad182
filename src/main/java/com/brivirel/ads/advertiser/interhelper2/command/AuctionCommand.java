/*
 * Asks Am3Tracker for the eCPM of the event's spot and uses it to choose between interstitial ad
 * units and the Am3 message. The eCPM, scaled by the config multiplier, is looked up against this
 * auction's id. The choice is written into params as a Winner, plus the ad unit list when units
 * match, and is always reported as success so the processor can resolve the next command from it.
 * The command is not holdable.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.text.TextUtils;

import com.ads.config.inter.AuctionAd;
import com.ads.config.inter.InterConfigReader;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;
import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.EcpmListener;
import com.brivirel.am3.model.SpotType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Obtains ECPM for specified Am3 Ads Spot
 */
class AuctionCommand extends Command {

    /**
     * Taken from the shared state at construction, so the first auction after a session reset gets
     * id 0, the next gets 1, and so on.
     */
    private int auctionId;

    AuctionCommand(ProcessorState state) {
        this.auctionId = state.nextAuctionCount();
    }

    @Override
    public CommandType getType() {
        return CommandType.AUCTION;
    }

    @Override
    public void execute(String eventName, CommandListener callback) {
        InterHelperLogger.debug("[%s] obtain ecpm for Spot [%s]", getType(), eventName);
        Am3Tracker.obtainEcpm(eventName, new EcpmCallback(this, eventName, callback));
    }

    @Override
    public boolean isHoldable() {
        return false;
    }

    private class EcpmCallback implements EcpmListener {
        private final Command command;
        private final CommandListener callback;
        private final Map<String, Object> params;

        EcpmCallback(Command command, String eventName, CommandListener callback) {
            this.command = command;

            this.callback = callback;
            params = new HashMap<String, Object>();
            params.put(PARAM_EVENT_NAME, eventName);
        }

        @Override
        public void onEcpmComputed(SpotType type, String name, double ecpm) {
            // A null type or empty name falls back to defaults only for the debug line below;
            // neither value is used in the ad unit lookup.
            if (type == null) {
                type = SpotType.CUSTOM;
            }
            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            InterHelperLogger.debug("[%s] ECPM computed: %s - %s - %.3f", getType(), type, name, ecpm);

            final InterConfigReader config = Optimizer.getInstance().getInterConfig();

            // Example: ecpm 2.0 with multiplier 1.5 queries ad units for this auctionId with 3.0,
            // and an empty or null list makes the Am3 message the winner.
            final LinkedList<AuctionAd> keys = config.getAdUnits(auctionId, ecpm * config.getEcpmMultiplier());
            Winner winner;

            if (keys == null || keys.isEmpty()) {
                winner = Winner.ADS_AM3G;
                params.put("param.winner", winner);
            } else {
                InterHelperLogger.debug("[%s] Interstitial was found with [keys = %s]", getType(), keys);
                winner = Winner.INTERSTITIAL;
                params.put("param.winner", winner);
                params.put("param.ad_units", keys);
            }

            InterHelperLogger.debug("[%s] success with [winner = %s]", getType(), winner);
            callback.onSuccess(command, params);
        }
    }

    enum Winner { INTERSTITIAL, ADS_AM3G }

}
