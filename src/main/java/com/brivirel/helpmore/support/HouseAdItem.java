/*
 * Holds one house ad entry: its position, package name and ad network key. Each setter returns
 * this, so a parser can build a full item in one chained expression. toString labels the fields
 * with an "m" prefix.
 */
package com.brivirel.helpmore.support;

public class HouseAdItem {

    /**
     * Position is a boxed Integer, so it stays null until setPosition is called.
     */
    public Integer position;
    public String packageName;
    public String adNetworkKey;

    public HouseAdItem setPosition(Integer position) {
        this.position = position;
        return this;
    }

    public HouseAdItem setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public HouseAdItem setAdNetworkKey(String adNetworkKey) {
        this.adNetworkKey = adNetworkKey;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HouseAdItemConfig{");
        sb.append("mPosition=").append(position);
        sb.append(", mPackageName='").append(packageName).append('\'');
        sb.append(", mAdNetworkKey='").append(adNetworkKey).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
