package com.brivirel.android.billing.adjust.reporter;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.android.billing.data.model.ProductDetails;

/**
 * Reports purchases to Adjust.
 */
public class AdjustReporter {

    /**
     * Tracks the in-app purchase of product as the Adjust event adjustEventToken.
     */
    public void trackInappPurchase(ProductDetails product, String adjustEventToken) {
        Adjust.trackEvent(new AdjustEvent(adjustEventToken));
    }
}
