package com.brivirel.am3.model;

/**
 * The spot a message is shown for, the message, and the spot id the app called (for an ad spot
 * that may differ from the spot's own id, "*").
 */
public class SpotHolder {

    private final Spot spot;
    private final MessageSpot message;
    private final String spotId;

    public SpotHolder(Spot spot, MessageSpot message, String spotId) {
        this.spot = spot;
        this.message = message;
        this.spotId = spotId;
    }

    public Spot getSpot() {
        return spot;
    }

    public MessageSpot getMessage() {
        return message;
    }

    public Medium getMedium() {
        return spot.getMedium();
    }

    public String getSpotId() {
        return spotId;
    }
}
