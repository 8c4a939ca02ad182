package com.brivirel.android.billing.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase that Play lists for the user (its INAPP_PURCHASE_DATA).
 */
public class PurchaseRecord {

    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;
    private final int responseCode;

    /**
     * @param purchaseData Play's JSON of the purchase
     */
    public PurchaseRecord(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        productId = json.getString("productId");
        purchaseToken = json.optString("purchaseToken");
        developerPayload = json.optString("developerPayload");
        responseCode = json.optInt("purchaseState");
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Play's purchase state: 0 = purchased, 1 = canceled (a subscription runs to the end of its
     * period), 2 = refunded.
     */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return productId + " (state " + responseCode + ")";
    }
}
