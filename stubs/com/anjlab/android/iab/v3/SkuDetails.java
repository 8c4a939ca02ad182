// Stand-in for the anjlab android-inapp-billing-v3 SkuDetails, under the obfuscated field names the app's code reads.
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as Play's getSkuDetails describes it.
 */
public class SkuDetails {

    /** productId */
    public final String a;
    /** isSubscription */
    public final boolean d;
    /** priceValue, in the product's currency */
    public final Double f;
    /** priceText, the price as Play formats it */
    public final String o;

    public SkuDetails(JSONObject source) throws JSONException {
        a = source.getString("productId");
        d = "subs".equals(source.optString("type"));
        f = source.getLong("price_amount_micros") / 1000000d;
        o = source.optString("price");
    }

    @Override
    public String toString() {
        return String.format("%s: %s", a, o);
    }
}
