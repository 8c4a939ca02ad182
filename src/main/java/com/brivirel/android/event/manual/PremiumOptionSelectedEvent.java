package com.brivirel.android.event.manual;

/**
 * Logged when a product is picked on a premium offer screen.
 */
public class PremiumOptionSelectedEvent extends ManualEvent {

    public PremiumOptionSelectedEvent(String screenId, String productId, String source) {
        super("Premium Option Selected");
        mData.putString("Screen ID", screenId);
        mData.putString("Product ID", productId);
        mData.putString("Source", source);
    }
}
