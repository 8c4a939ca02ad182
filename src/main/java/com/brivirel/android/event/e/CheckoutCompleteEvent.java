/*
 * Builds a purchase event named "Checkout Complete", passing product, referrer, screen, currency
 * and price unchanged to the PurchaseEvent constructor.
 */
package com.brivirel.android.event.e;

public class CheckoutCompleteEvent extends PurchaseEvent {
    public CheckoutCompleteEvent(String productCode, String productName,
                                 String referrer, String screenName, String currencyCode,
                                 double price) {
        super("Checkout Complete", productCode, productName, referrer, screenName, currencyCode, price);
    }
}
