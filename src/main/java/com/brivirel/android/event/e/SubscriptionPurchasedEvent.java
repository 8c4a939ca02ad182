/*
 * Builds a purchase event named "Subscription Purchased", passing product, referrer, screen,
 * currency and price unchanged to the PurchaseEvent constructor.
 */
package com.brivirel.android.event.e;

public class SubscriptionPurchasedEvent extends PurchaseEvent {
    public SubscriptionPurchasedEvent(String productCode, String productName,
                                      String referrer, String screenName, String currencyCode,
                                      double price) {
        super("Subscription Purchased", productCode, productName, referrer, screenName, currencyCode, price);
    }
}
