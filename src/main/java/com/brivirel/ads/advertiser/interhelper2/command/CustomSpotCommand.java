/*
 * Asks am3 to show the message of the spot named like the event and turns the spot's outcome into
 * the command's result. No message or a failed show reports failure, which CommandFactory2 follows
 * with the auction; a closed message reports success.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.SpotListener;
import com.brivirel.am3.model.SpotType;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the am3 message of the event's own spot. With no message (or one that fails to show) the
 * processor goes on to the ads.
 */
public class CustomSpotCommand extends Command {

    @Override
    public CommandType getType() {
        return CommandType.CUSTOM_SPOT;
    }

    @Override
    public void execute(String eventName, CommandListener callback) {
        InterHelperLogger.debug("[%s] activate Custom Spot [%s]", getType(), eventName);
        // One map holding the event name is shared by all three outcomes, so the listener gets the
        // same params whichever way the spot ends.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_EVENT_NAME, eventName);
        // With no am3 session, activateSpot calls onNoMessage straight away, so the failure
        // callback can run before execute returns.
        Am3Tracker.activateSpot(eventName, new SpotListener() {
            @Override
            public void onNoMessage(SpotType type, String spot) {
                InterHelperLogger.debug("[%s] failed with No Message", getType());
                callback.onFailure(CustomSpotCommand.this, params);
            }

            @Override
            public void onShowingFailed(SpotType type, String spot) {
                InterHelperLogger.debug("[%s] failed with Showing Failed", getType());
                callback.onFailure(CustomSpotCommand.this, params);
            }

            @Override
            public void onMessageClosed(SpotType type, String spot) {
                InterHelperLogger.debug("[%s] success with Message Closed", getType());
                callback.onSuccess(CustomSpotCommand.this, params);
            }
        });
    }

    @Override
    public boolean isHoldable() {
        return true;
    }
}
