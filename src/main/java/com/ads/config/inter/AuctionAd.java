/*
 * Holds one bidder of an interstitial auction: a phone and a tablet ad unit, either of which may
 * be null, and the eCPM it pays. The deserializer builds these and InterConfig filters and sorts
 * them by eCPM. Instances are immutable, and equals and hashCode cover all three fields, so whole
 * auction lists compare by value.
 */
package com.ads.config.inter;

/**
 * An interstitial ad unit that takes part in the auction, with the eCPM it is expected to pay.
 */
public class AuctionAd {

    private final String phoneAdUnitId;
    private final String tabletAdUnitId;
    /**
     * Boxed, so equals and hashCode follow Double rules: two NaN values match, while 0.0 and -0.0
     * differ.
     */
    private final Double ecpm;

    public AuctionAd(String phoneAdUnitId, String tabletAdUnitId, double ecpm) {
        this.phoneAdUnitId = phoneAdUnitId;
        this.tabletAdUnitId = tabletAdUnitId;
        this.ecpm = ecpm;
    }

    public String getPhoneAdUnitId() {
        return phoneAdUnitId;
    }

    public String getTabletAdUnitId() {
        return tabletAdUnitId;
    }

    public Number getEcpm() {
        return ecpm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuctionAd that = (AuctionAd) o;
        return ecpm.equals(that.ecpm)
                && (phoneAdUnitId != null ? phoneAdUnitId.equals(that.phoneAdUnitId) : that.phoneAdUnitId == null)
                && (tabletAdUnitId != null ? tabletAdUnitId.equals(that.tabletAdUnitId) : that.tabletAdUnitId == null);
    }

    @Override
    public int hashCode() {
        int result = phoneAdUnitId != null ? phoneAdUnitId.hashCode() : 0;
        result = 31 * result + (tabletAdUnitId != null ? tabletAdUnitId.hashCode() : 0);
        result = 31 * result + ecpm.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AuctionAd{phone='" + phoneAdUnitId + "', tablet='" + tabletAdUnitId + "', ecpm=" + ecpm + '}';
    }
}
