package com.brivirel.android.event.e;

import com.brivirel.android.event.Event;

/**
 * A purchase step under the given event name: the product, where the purchase came from, and its
 * price.
 */
public class PurchaseEvent extends Event {
    public PurchaseEvent(String event, String productCode, String productName,
                         String referrer, String screenName, String currencyCode,
                         double price) {
        super(event);
        mData.putString("Product Code", productCode);
        mData.putString("Product Name", productName);
        mData.putString("Referrer", referrer);
        mData.putString("Screen Name", screenName);
        mData.putString("Currency Code", currencyCode);
        mData.putDouble("Price", price);
    }
}
