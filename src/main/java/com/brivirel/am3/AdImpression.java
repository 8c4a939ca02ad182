package com.brivirel.am3;

import com.brivirel.am3.model.MessageSpot;
import com.brivirel.am3.model.Spot;

/**
 * An ad placement's auction as am3 took part in it: the spot and message that bid, the
 * placement asked for and the eCPM the message was worth.
 */
public class AdImpression {

    private final Spot spot;
    private final MessageSpot message;
    private final String spotId;
    private final double geCpm;

    public AdImpression(Spot spot, MessageSpot message, String spotId, double geCpm) {
        this.spot = spot;
        this.message = message;
        this.spotId = spotId;
        this.geCpm = geCpm;
    }

    public Spot getSpot() {
        return spot;
    }

    public MessageSpot getMessage() {
        return message;
    }

    public String getSpotId() {
        return spotId;
    }

    /**
     * The message's eCPM.
     */
    public double getGeCpm() {
        return geCpm;
    }
}
