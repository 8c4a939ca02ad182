package com.brivirel.android.billing.adjust.core;

import com.brivirel.android.billing.adjust.AdjustBilling;

/**
 * What Adjust's purchase tracking needs to know: its settings, the screen purchases start from,
 * and whether a purchase awaits tracking.
 */
public final class AdjustTracker {

    public static final AdjustTracker INSTANCE = new AdjustTracker();

    private AdjustBilling settings;
    private String sourceScreen;
    private boolean purchaseTrackingEnabled;

    private AdjustTracker() {
    }

    public synchronized void setSettings(AdjustBilling settings) {
        this.settings = settings;
    }

    public synchronized void setSourceScreen(String sourceScreen) {
        this.sourceScreen = sourceScreen;
    }

    /**
     * Marks that a purchase was made which Adjust is to track.
     */
    public synchronized void enablePurchaseTracking() {
        purchaseTrackingEnabled = true;
    }
}
