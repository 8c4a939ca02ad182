package com.brivirel.android.billing.data.model;

import com.brivirel.android.billing.platform.model.SubscriptionPeriod;

/**
 * A product as Play describes it: id, price and, for a subscription, its period.
 */
public class ProductDetails {

    private final String productId;
    private final double price;
    private final String currency;
    private final String value;
    private final SubscriptionPeriod period;

    /**
     * @param price    the price in currency, e.g. 1.99
     * @param currency the ISO 4217 currency code
     * @param value    the price as Play formats it, e.g. "$1.99"
     * @param period   the subscription period, null for an in-app product
     */
    public ProductDetails(String productId, double price, String currency, String value,
                          SubscriptionPeriod period) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.value = value;
        this.period = period;
    }

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getValue() {
        return value;
    }

    public SubscriptionPeriod getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        return productId + " " + value;
    }
}
