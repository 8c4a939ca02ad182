/*
 * Builds a "Checkout Failed" checkout event, then adds Product Name to mData only when it is
 * non-null, while Reason is added in every case.
 */
package com.brivirel.android.event.e;

public class CheckoutFailedEvent extends CheckoutEvent {
    public CheckoutFailedEvent(String productCode, String path, String locationId, String productName, String reason) {
        super("Checkout Failed", productCode, path, locationId);
        if (productName != null) {
            mData.putString("Product Name", productName);
        }
        mData.putString("Reason", reason);
    }
}
