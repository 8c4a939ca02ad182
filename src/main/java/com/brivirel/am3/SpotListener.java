package com.brivirel.am3;

import com.brivirel.am3.model.SpotType;

/**
 * Hears how an activated spot ends: no message for it, the message could not be shown, or the
 * message was shown and closed. Exactly one of them is called.
 */
public abstract class SpotListener {

    public void onNoMessage(SpotType type, String spot) {
    }

    public void onShowingFailed(SpotType type, String spot) {
    }

    public void onMessageClosed(SpotType type, String spot) {
    }
}
