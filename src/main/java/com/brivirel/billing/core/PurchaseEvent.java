package com.brivirel.billing.core;

/**
 * The class wrap params for analytics events about successful purchase.
 * Also it has Adjust flag.
 */
public class PurchaseEvent {

    /**
     * Must equal the verified product's id exactly or PurchaseTracker drops the event; a null id
     * never matches.
     */
    private String productId;
    private String screenId;
    private String source;
    private String campaign;
    private boolean adjustEnabled;

    /**
     * @param adjustEnabled `true` - to track adjust events.
     */
    public PurchaseEvent(boolean adjustEnabled) {
        // Fixed at construction. When true, BillingManager.trackPurchase enables Adjust purchase
        // tracking before storing the event.
        this.adjustEnabled = adjustEnabled;
    }

    public boolean getAdjustEnabled() {
        return adjustEnabled;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Id of the product [REQUIRED]
     */
    public PurchaseEvent setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getScreenId() {
        return screenId;
    }

    /**
     * Id of the screen [OPTIONAL].
     */
    public PurchaseEvent setScreenId(String screenId) {
        this.screenId = screenId;
        return this;
    }

    public String getSource() {
        return source;
    }

    /**
     * Name of the screen, from which purchase originated [OPTIONAL].
     */
    public PurchaseEvent setSource(String source) {
        this.source = source;
        return this;
    }

    public String getCampaign() {
        return campaign;
    }

    /**
     * Name of the campaign [OPTIONAL].
     */
    public PurchaseEvent setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

}
