package com.brivirel.ads.advertiser.interhelper2.handler;

import com.brivirel.ads.advertiser.interhelper2.command.CommandType;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;
import com.brivirel.ads.advertiser.interhelper2.processor.handler.AdHandler;

/**
 * Makes the handler that rules on a command of the given type for an event.
 */
public interface AdHandlerFactory {

    AdHandler create(CommandType type, ProcessorState state, String eventName);
}
