package com.brivirel.wallpapers.premium;

import android.app.Application;

import com.brivirel.billing.Billing;
import com.brivirel.billing.BillingConfig;
import com.brivirel.billing.core.PremiumStatus;
import com.brivirel.wallpapers.abtest.AbTestPrefs;

/**
 * The app's side of billing: starts the billing library at the app's start and keeps
 * {@link PremiumPrefs} in step with the premium status that its check publishes.
 */
public final class BillingManager {

    private final Application application;
    private final PremiumPrefs premiumPrefs;

    /**
     * @param abTestPrefs the A/B test's products; the offer screen reads them itself
     */
    public BillingManager(Application application, PremiumPrefs premiumPrefs, AbTestPrefs abTestPrefs) {
        this.application = application;
        this.premiumPrefs = premiumPrefs;
    }

    /**
     * Starts billing: from here on each premium check (after a purchase and at every session
     * start) reaches the premium prefs.
     */
    public void init() {
        Billing.init(application, new BillingConfig.BillingConfigBuilder()
                .setAdjustAppToken("YOUR_ADJUST_APP_TOKEN")
                .setAdjustEnvironment("production")
                .setAdjustSecret("YOUR_ADJUST_SECRET_PLACEHOLDER32")
                .setStatusListener(this::onStatusChanged)
                .build());
    }

    /**
     * Records the product of a purchase just made; premium itself waits for the check.
     */
    public void onProductPurchased(String productId) {
        premiumPrefs.getProductId().set(productId);
    }

    private void onStatusChanged(PremiumStatus status) {
        premiumPrefs.isPremium().set(status.getPremium());
        if (status.getPremium() && status.getPurchase() != null) {
            premiumPrefs.getProductId().set(status.getPurchase().getProductId());
        }
    }
}
