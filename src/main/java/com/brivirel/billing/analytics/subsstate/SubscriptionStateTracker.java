package com.brivirel.billing.analytics.subsstate;

import android.content.Context;

import com.brivirel.billing.core.PremiumStatus;

/**
 * Turns premium statuses into the user's subscription state for analytics.
 */
public interface SubscriptionStateTracker {

    void init(Context context);

    void updateState(PremiumStatus premiumStatus);

    /**
     * Stub that ignores both calls, for when the analytics module is missing.
     */
    class Stub implements SubscriptionStateTracker {

        @Override
        public void init(Context context) {
        }

        @Override
        public void updateState(PremiumStatus premiumStatus) {
        }
    }
}
