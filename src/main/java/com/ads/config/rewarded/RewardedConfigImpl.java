/*
 * Holds one parsed rewarded video config: an enabled flag, on by default, and a phone and a tablet
 * ad unit that stay null until the JSON supplies them. RewardedConfig reads the fields directly
 * and picks the unit by device type. equals and hashCode both cover all three fields and treat two
 * nulls as equal.
 */
package com.ads.config.rewarded;

/**
 * The current rewarded video configuration provided by the {@link RewardedConfig}.
 */
public class RewardedConfigImpl {

    boolean enabled = true;
    String phoneAdUnit;
    String tabletAdUnit;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RewardedConfigImpl that = (RewardedConfigImpl) o;
        return enabled == that.enabled
                && (phoneAdUnit != null ? phoneAdUnit.equals(that.phoneAdUnit) : that.phoneAdUnit == null)
                && (tabletAdUnit != null ? tabletAdUnit.equals(that.tabletAdUnit) : that.tabletAdUnit == null);
    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneAdUnit != null ? phoneAdUnit.hashCode() : 0);
        result = 31 * result + (tabletAdUnit != null ? tabletAdUnit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RewardedConfigImpl{enabled=" + enabled
                + ", phoneKey='" + phoneAdUnit + '\''
                + ", tabletKey='" + tabletAdUnit + '\''
                + '}';
    }
}
