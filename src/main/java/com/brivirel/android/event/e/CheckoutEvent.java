package com.brivirel.android.event.e;

import com.brivirel.android.event.Event;

/**
 * A checkout step under the given event name: the product and the place in the app it was
 * started from.
 */
public class CheckoutEvent extends Event {
    public CheckoutEvent(String event, String productCode, String path, String locationId) {
        super(event);
        mData.putString("Product Code", productCode);
        mData.putString("Path", path);
        mData.putString("Location ID", locationId);
    }
}
