/*
 * Picks the command to run after a given command finishes, from the shared state and that
 * command's result params.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;

import java.util.Map;

public interface CommandFactory {

    Command resolveFallback(ProcessorState state, Command command, Map<String, Object> params);
}
