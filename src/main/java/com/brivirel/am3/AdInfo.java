package com.brivirel.am3;

/**
 * The ad that won an auction against an am3 message: its eCPM, the coefficient the message's
 * eCPM was weighed with, its ad unit and network.
 */
public class AdInfo {

    private final double ecpm;
    private final double coefficient;
    private final String adUnit;
    private final String adNetwork;

    public AdInfo(double ecpm, double coefficient, String adUnit, String adNetwork) {
        this.ecpm = ecpm;
        this.coefficient = coefficient;
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
    }

    /**
     * The ad's figures from the ad code's report.
     */
    public static AdInfo from(InterstitialWonEvent event) {
        return new AdInfo(event.getEcpm(), event.getEcpmMultiplier(), event.getAdUnitId(), event.getNetwork());
    }

    public double getEcpm() {
        return ecpm;
    }

    public double getCoefficient() {
        return coefficient;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }
}
