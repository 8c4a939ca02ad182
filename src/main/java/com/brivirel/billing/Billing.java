package com.brivirel.billing;

import android.app.Application;

import com.brivirel.billing.core.BillingManager;
import com.brivirel.billing.core.PurchaseEvent;

/**
 * Static entry point that forwards every call to the BillingManager singleton; trackPurchase
 * depends on init having run first.
 */
public class Billing {

    /**
     * Initialize Android billing library. Should be called once.
     */
    public static void init(Application app, final BillingConfig config) {
        BillingManager.getInstance().init(config);
    }

    /**
     * Call this method to enable tracking of purchase events.
     */
    public static void trackPurchase(final PurchaseEvent event) {
        BillingManager.getInstance().trackPurchase(event);
    }

    /**
     * Set current screen id
     */
    public static void setSourceScreen(String source) {
        BillingManager.getInstance().setSourceScreen(source);
    }

}
