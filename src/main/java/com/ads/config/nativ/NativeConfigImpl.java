/*
 * Holds one parsed native ad config: an enabled flag, on by default, and four ad units (big and
 * small, for phone and tablet), each null until the JSON supplies it. NativeConfig reads the
 * fields directly and picks a unit by device type. equals and hashCode cover all five fields, so
 * equal parses compare equal.
 */
package com.ads.config.nativ;

/**
 * The current native ad configuration provided by the {@link NativeConfig}.
 */
public class NativeConfigImpl {

    boolean enabled = true;
    String phoneAdUnit;
    String tabletAdUnit;
    String phoneSmallAdUnit;
    String tabletSmallAdUnit;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NativeConfigImpl that = (NativeConfigImpl) o;
        return enabled == that.enabled
                && equal(phoneAdUnit, that.phoneAdUnit)
                && equal(tabletAdUnit, that.tabletAdUnit)
                && equal(phoneSmallAdUnit, that.phoneSmallAdUnit)
                && equal(tabletSmallAdUnit, that.tabletSmallAdUnit);
    }

    /**
     * Null-safe string equality: two nulls match, while a null and a non-null don't.
     */
    private static boolean equal(String a, String b) {
        return a != null ? a.equals(b) : b == null;
    }

    @Override
    public int hashCode() {
        // Built from the same five fields as equals, with a null unit hashing as 0, so equal
        // configs hash alike.
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneAdUnit != null ? phoneAdUnit.hashCode() : 0);
        result = 31 * result + (tabletAdUnit != null ? tabletAdUnit.hashCode() : 0);
        result = 31 * result + (phoneSmallAdUnit != null ? phoneSmallAdUnit.hashCode() : 0);
        result = 31 * result + (tabletSmallAdUnit != null ? tabletSmallAdUnit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NativeConfigImpl{enabled=" + enabled
                + ", phoneKey='" + phoneAdUnit + '\''
                + ", tabletKey='" + tabletAdUnit + '\''
                + ", phoneSmallKey='" + phoneSmallAdUnit + '\''
                + ", tabletSmallKey='" + tabletSmallAdUnit + '\''
                + '}';
    }
}
