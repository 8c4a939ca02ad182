/*
 * Process-wide singleton that wires the billing pieces together and routes the public calls to
 * them. init must run first: it validates the config, builds the verifier, starts the adjust
 * billing setup, loads the subscription state tracker, creates the PurchaseTracker and subscribes
 * to PremiumStatusRelay. Every published status then goes to the state tracker on the io scheduler
 * and, when a listener is set, to that listener on the main thread. trackPurchase, verifyPurchase
 * and the session subscription rely on fields that init sets.
 */
package com.brivirel.billing.core;

import android.annotation.SuppressLint;

import com.brivirel.android.module.Module;
import com.brivirel.android.module.ModuleLoader;
import com.brivirel.android.sessiontracker.AppSession;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.billing.BillingConfig;
import com.brivirel.billing.BillingMode;
import com.brivirel.billing.analytics.purchase.PurchaseTracker;
import com.brivirel.billing.analytics.subsstate.SubscriptionStateTracker;
import com.brivirel.billing.storage.BillingPrefs;
import com.brivirel.billing.stats.VerificationStats;
import com.brivirel.billing.subs.PremiumService;
import com.brivirel.billing.verification.PurchaseVerifier;
import com.brivirel.billing.verification.VerificationResult;

import logging.core.AppLog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillingManager {

    private BillingConfig config;
    private PurchaseVerifier receiptVerifier;
    private SubscriptionStateTracker subscriptionStateTracker;
    private PurchaseTracker purchaseTracker;

    private BillingManager() {
    }

    /**
     * Lazy holder idiom: the instance is created when the holder class is first loaded, which the
     * JVM does once and thread-safely.
     */
    public static BillingManager getInstance() {
        return ManagerInstanceHolder.INSTANCE;
    }

    public BillingConfig getConfig() {
        return config;
    }

    @SuppressLint("CheckResult")
    public void init(final BillingConfig config) {
        // A non-null config marks a finished init, so a second call is ignored with a warning and
        // its config never takes effect.
        if (this.config != null) {
            AppLog.warn("Billing already initialized");
            return;
        }

        validateConfig(config);

        // Assigned only after validation passes, so a rejected config leaves the manager
        // uninitialized and init can be called again.
        this.config = config;

        receiptVerifier = new PurchaseVerifier(config);

        com.brivirel.android.billing.adjust.AdjustBilling.Builder.newBuilder()
                .setAppToken(config.getAdjustAppToken())
                .setEnvironment(config.getAdjustEnvironment())
                .setSecret(config.getAdjustSecret())
                .setSandboxEnabled(config.getSandboxEnabled())
                .setVerifyEnabled(config.getVerifyEnabled())
                .setServerUrl(config.getServerUrl())
                .init();

        SessionTracker.getInstance().getSessionStateObservable()
                .filter(sessionEvent -> sessionEvent.intValue() == 101)
                .subscribe(sessionEvent -> refreshPremiumService());

        subscriptionStateTracker = (SubscriptionStateTracker) new ModuleLoader()
                .setModule(Module.Analytics)
                .setClassName("com.brivirel.billing.analytics.subsstate.SubscriptionStateTrackerImpl")
                .setStubFactory(SubscriptionStateTracker.Stub::new)
                .create();

        subscriptionStateTracker.init(AppSession.getContext());

        // Built before the two relay subscriptions below; each subscriber of the relay receives
        // every status published after it subscribed.
        purchaseTracker = new PurchaseTracker(config);

        subscribePremiumState();
        subscribeStatusListener();
    }

    private void validateConfig(final BillingConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("Config is null");
        }

        // For example, mode INAPP_ONLY with no inapp event throws here, while the default
        // SUBSCRIPTION_ONLY with no inapp event passes.
        if ((config.getMode() == BillingMode.FULL || config.getMode() == BillingMode.INAPP_ONLY)
            && config.getAdjustPurchaseEvent() == null) {
            throw new IllegalArgumentException("Adjust inapp event is not set");
        }
    }

    @SuppressLint("CheckResult")
    private void subscribeStatusListener() {
        if (config.getStatusListener() == null) return;

        PremiumStatusRelay.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyStatusListener, AppLog::error);
    }

    private void notifyStatusListener(PremiumStatus status) {
        // The catch keeps a throwing listener's exception from reaching the subscriber, where it
        // would end the subscription and stop later notifications.
        try {

            config.getStatusListener().onStatusChanged(status);

        } catch (Throwable e) {
            AppLog.error(e);
        }
    }

    @SuppressLint("CheckResult")
    private void subscribePremiumState() {
        PremiumStatusRelay.getInstance().observe()
                .observeOn(Schedulers.io())
                .subscribe(this::updateSubscriptionState, AppLog::error);
    }

    private void updateSubscriptionState(PremiumStatus status) {
        try {

            subscriptionStateTracker.updateState(status);

        } catch (Throwable e) {
            AppLog.error(e);
        }
    }

    public VerificationResult verifyPurchase(String product,
                                             String receipt,
                                             String adId,
                                             boolean subscription) {

        AppLog.log("Verification... (%s)", product);

        // Must follow init, since receiptVerifier is null before it; the status is only logged
        // here and the result is returned unchanged.
        final VerificationResult result = receiptVerifier.verifyPurchase(product, receipt, adId, subscription);

        switch (result.getStatus()) {
            case 2:
                AppLog.log("Verification result : INVALID");
                break;
            case 1:
                AppLog.log("Verification result : VALID");
                break;
            case 0:
                AppLog.log("Verification result : CANT_VERIFY");
                break;
        }

        return result;
    }

    public void trackPurchase(PurchaseEvent event) {

        if (event.getAdjustEnabled()) {
            com.brivirel.android.billing.adjust.core.AdjustTracker.INSTANCE.enablePurchaseTracking();
        }

        // Stored before the premium service starts so the record already exists when a resulting
        // status reaches PurchaseTracker.
        purchaseTracker.prepareTracking(event);

        PremiumService.start(AppSession.getContext());
    }

    private void refreshPremiumService() {
        // Runs for session events whose value is 101; the service restart is skipped when no
        // status listener was configured.
        VerificationStats.getInstance().reset();

        if (config.getStatusListener() != null) {
            PremiumService.start(AppSession.getContext());
        }
    }

    public void setSourceScreen(String source) {
        BillingPrefs.getInstance().saveToken(source);
        com.brivirel.android.billing.adjust.core.AdjustTracker.INSTANCE.setSourceScreen(source);
    }

    private static class ManagerInstanceHolder {

        private static final BillingManager INSTANCE = new BillingManager();
    }

}
