/*
 * A mutable report, filled through setters, of the interstitial that beat the am3 message.
 * Am3Tracker.trackInterstitialWon turns it into an AdInfo, where the multiplier becomes the
 * coefficient, and logs it through toString when there is no session.
 */
package com.brivirel.am3;

/**
 * An interstitial that beat the am3 message in the auction and was shown.
 */
public class InterstitialWonEvent {

    private String adUnitId;
    private String network;
    private double ecpmMultiplier;
    /**
     * Fields left unset stay null for the strings and 0 for the numbers, and are passed on that
     * way.
     */
    private double ecpm;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public double getEcpmMultiplier() {
        return ecpmMultiplier;
    }

    public void setEcpmMultiplier(double ecpmMultiplier) {
        this.ecpmMultiplier = ecpmMultiplier;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String toString() {
        return "InterstitialWonEvent{adUnitId=" + adUnitId + ", network=" + network
                + ", ecpmMultiplier=" + ecpmMultiplier + ", ecpm=" + ecpm + "}";
    }
}
