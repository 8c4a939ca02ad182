package com.brivirel.billing.subs;

/**
 * The receipt of a subscription, kept to re-verify it once Play no longer lists it.
 */
public class SubscriptionPurchase {

    private String purchaseToken;
    private String productId;
    private String developerPayload;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
