package com.brivirel.ads.advertiser.interhelper2.handler;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.command.CommandType;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;
import com.brivirel.ads.advertiser.interhelper2.processor.handler.AdHandler;

/**
 * The rules of the fullscreen ads. A custom spot is an am3 message that am3 rules on itself. Every
 * ad (the auction, its interstitials and the am3 ads message) needs a user who is not premium and
 * an event the inter config allows within its show count and interval; the am3 ads message shows
 * at most once a session.
 */
public class DefaultAdHandlerFactory implements AdHandlerFactory {

    @Override
    public AdHandler create(CommandType type, ProcessorState state, String eventName) {
        switch (type) {
            case CUSTOM_SPOT:
                return () -> true;
            case ADS_AM3G:
                return () -> isAdAllowed(state, eventName) && !state.isAdsAppMessageShown();
            default:
                return () -> isAdAllowed(state, eventName);
        }
    }

    private static boolean isAdAllowed(ProcessorState state, String eventName) {
        if (state.isPremium()) {
            InterHelperLogger.debug("[event = %s]:skipped [premium]", eventName);
            return false;
        }
        return state.canShowForEvent(eventName);
    }
}
