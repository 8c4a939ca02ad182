/*
 * Runs an Am3 spot for the event and turns the spot's outcome into a command result. execute hands
 * Am3Tracker a fresh listener whose params map carries the event name. No message or a failed show
 * reports failure, and a closed message reports success, each passing the command and that map to
 * the caller's CommandListener. The command is holdable, so a processor that is paused or lacks an
 * active user session may keep it instead of dropping it.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.SpotListener;
import com.brivirel.am3.model.SpotType;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows Am3 Ads Marketing Message
 */
class AdsAm3gCommand extends Command {

    @Override
    public CommandType getType() {
        return CommandType.ADS_AM3G;
    }

    @Override
    public void execute(String eventName, CommandListener callback) {
        InterHelperLogger.debug("[%s] activate Ads Spot [%s]", getType(), eventName);
        Am3Tracker.activateSpot(eventName, new AdsSpotListener(this, eventName, callback));
    }

    @Override
    public boolean isHoldable() {
        return true;
    }

    /**
     * One listener is created per execute call, so each run reports with its own params map and
     * callback.
     */
    private class AdsSpotListener extends SpotListener {
        private final Command command;
        private final CommandListener callback;
        private final Map<String, Object> params;

        private AdsSpotListener(Command _command, String eventName, CommandListener _callback) {
            command = _command;

            callback = _callback;
            params = new HashMap<String, Object>();
            params.put(PARAM_EVENT_NAME, eventName);
        }

        @Override
        public void onNoMessage(SpotType type, String spot) {
            InterHelperLogger.debug("[%s] failed with No Message", getType());
            callback.onFailure(command, params);
        }

        @Override
        public void onShowingFailed(SpotType type, String spot) {
            InterHelperLogger.debug("[%s] failed with Showing Failed", getType());
            callback.onFailure(command, params);
        }

        @Override
        public void onMessageClosed(SpotType type, String spot) {
            InterHelperLogger.debug("[%s] success with Message Closed", getType());
            callback.onSuccess(command, params);
        }
    }
}
