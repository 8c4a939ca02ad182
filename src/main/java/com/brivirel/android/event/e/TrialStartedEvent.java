/*
 * Builds a purchase event named "Trial Started", passing every constructor argument unchanged to
 * the PurchaseEvent constructor.
 */
package com.brivirel.android.event.e;

public class TrialStartedEvent extends PurchaseEvent {
    public TrialStartedEvent(String productCode, String productName,
                             String referrer, String screenName, String currencyCode,
                             double price) {
        super("Trial Started", productCode, productName, referrer, screenName, currencyCode, price);
    }
}
