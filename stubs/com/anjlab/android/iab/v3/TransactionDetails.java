// Stand-in for the anjlab android-inapp-billing-v3 TransactionDetails: a purchase as Play reported it.
package com.anjlab.android.iab.v3;

/**
 * The purchase data and signature Play returned for a purchase.
 */
public class TransactionDetails {

    public final String purchaseData;
    public final String signature;

    TransactionDetails(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return purchaseData;
    }
}
