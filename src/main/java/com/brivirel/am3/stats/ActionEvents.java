package com.brivirel.am3.stats;

import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.action.MessageAction;

/**
 * Reports what the user did with a message: the statistics an action's payloads name.
 */
public class ActionEvents {

    private final StatsSender sender;

    ActionEvents(StatsSender sender) {
        this.sender = sender;
    }

    /**
     * Sends the statistics the action's payload under key describes, if it has one.
     */
    public void logAction(SpotHolder holder, MessageAction action, String key) {
        sender.sendMappedStatistics(holder, action, key);
    }
}
