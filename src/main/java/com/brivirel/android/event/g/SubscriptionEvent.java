/*
 * Builds a "Subscription" event that starts with no data of its own. Each setter writes one value
 * into the inherited mData under a fixed key, so any value whose setter is never called is absent
 * from the event.
 */
package com.brivirel.android.event.g;

import com.brivirel.android.event.Event;

/**
 * An Event describing the Subscription State changes
 */
public class SubscriptionEvent extends Event {
    public SubscriptionEvent() {
        super("Subscription");
    }

    public void setSubscriptionState(String subscriptionState) {
        mData.putString("SubscriptionState", subscriptionState);
    }

    public void setProductId(String productId) {
        mData.putString("ProductId", productId);
    }

    public void setTrialActivated(boolean trialActivated) {
        mData.putBoolean("TrialActivated", trialActivated);
    }

    public void setCancelReason(String cancelReason) {
        mData.putString("CancelReason", cancelReason);
    }
}
