/*
 * Ties a purchase the app starts to the premium status that later confirms it, and reports that
 * purchase once. prepareTracking stores the PurchaseEvent in BillingPrefs. The constructor
 * subscribes trackPurchaseEvents to PremiumStatusRelay on the io scheduler, so each later status
 * is checked against that stored record. When all checks pass, the record is cleared and the
 * events tracker is called, followed by the adjust reporter for in-app purchases.
 */
package com.brivirel.billing.analytics.purchase;

import android.annotation.SuppressLint;

import com.brivirel.android.billing.data.model.ProductDetails;
import com.brivirel.android.module.Module;
import com.brivirel.android.module.ModuleLoader;
import com.brivirel.billing.BillingConfig;
import com.brivirel.billing.analytics.subsevents.PurchaseEventsTracker;
import com.brivirel.billing.core.PremiumStatus;
import com.brivirel.billing.core.PremiumStatusRelay;
import com.brivirel.billing.core.PurchaseEvent;
import com.brivirel.billing.storage.BillingPrefs;

import logging.core.AppLog;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class PurchaseTracker {

    private com.brivirel.android.billing.adjust.reporter.AdjustReporter adjustReporter;
    private BillingConfig config;
    private PurchaseEventsTracker eventsTracker;

    public PurchaseTracker(BillingConfig config) {

        this.config = config;

        eventsTracker = (PurchaseEventsTracker) new ModuleLoader()
                .setModule(Module.Analytics)
                .setClassName("com.brivirel.billing.analytics.subsevents.PurchaseEventsTrackerImpl")
                .setStubFactory(PurchaseEventsTracker.Stub::new)
                .create();

        eventsTracker.init();

        adjustReporter = new com.brivirel.android.billing.adjust.reporter.AdjustReporter();

        // Only statuses published after this subscription are seen, because the relay keeps no
        // earlier values.
        PremiumStatusRelay.getInstance().observe()
                .observeOn(Schedulers.io())
                .subscribe(this::trackPurchaseEvents);
    }

    public void prepareTracking(PurchaseEvent event) {
        AppLog.log("Prepare to track purchase events: screenId = %s, source = %s",
                event.getScreenId(),
                event.getSource());

        BillingPrefs.getInstance().saveRecord(event);
    }

    /**
     * The checks run in a fixed order, and each failing one returns before the stored record is
     * touched, so the record waits for the next status; for example, a saved productId "a"
     * compared with a verified product "b" leaves the record in place.
     */
    private void trackPurchaseEvents(PremiumStatus status) {
        final PurchaseEvent event = BillingPrefs.getInstance().getRecord();

        if (event == null) {
            AppLog.log("There is not untracked event");
            return;
        }

        if (!status.getPremium()) {
            AppLog.log("Tracking of purchase events is canceled: no premium");
            return;
        }

        if (status.getVerificationResult() == 0) {
            AppLog.log("Tracking of purchase events is canceled: cant verify purchase");
            return;
        }

        final ProductDetails product = status.getProduct();

        if (product == null) {
            AppLog.log("Tracking of purchase events is canceled: no product details");
            return;
        }

        if (!product.getProductId().equals(event.getProductId())) {
            AppLog.log("Tracking of purchase events is canceled: saved product id is not equal to verified product id");
            return;
        }

        AppLog.log("Tracking purchase events: productId = %s, currency = %s, value = %s",
                product.getProductId(),
                product.getCurrency(),
                product.getValue());

        // Cleared before tracking so that a later status for the same purchase finds no record and
        // the purchase is not reported twice.
        BillingPrefs.getInstance().saveRecord(null);

        eventsTracker.track(status, event);

        // Reported only when the status marks an in-app purchase, using the event name taken from
        // the config.
        if (status.getInappPurchased()) {
            adjustReporter.trackInappPurchase(status.getProduct(), config.getAdjustPurchaseEvent());
        }
    }
}
