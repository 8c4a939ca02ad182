/*
 * Product data that BillingManager sends to analytics: title as screen id, subtitle as source,
 * optional iconUrl as campaign.
 */
package com.brivirel.sos.core.billing;

/**
 * Additional info about product for analytics.
 */
public class ProductInfo {

    public final String title;
    public final String subtitle;
    public final String iconUrl;

    public ProductInfo(String title, String subtitle, String iconUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
    }

}
