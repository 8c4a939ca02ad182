/*
 * Base type for steps the processor runs: each reports its type, runs for an event name, and says
 * whether it may be held.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

public abstract class Command {

    public static final String PARAM_EVENT_NAME = "param.event_name";
    public static final String PARAM_HOLD = "param.hold";

    public abstract CommandType getType();

    public abstract void execute(String eventName, CommandListener callback);

    public abstract boolean isHoldable();

}
