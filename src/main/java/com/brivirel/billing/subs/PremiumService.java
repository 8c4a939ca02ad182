/*
 * Runs as a started Android service that decides whether the user has premium access, publishes
 * the answer, and then stops itself. Once billing is connected, checkPremium runs performCheck on
 * an IO thread. That step checks subscriptions, one-time purchases or both, according to the
 * BillingMode, verifies each candidate through BillingManager, consults the cached subscription
 * receipt, and lets PremiumValidator confirm a premium result. The status is published on the main
 * thread, and the check repeats while a recheck is requested. An owned but unverifiable result, or
 * any error, schedules a delayed restart through a static Handler that carries the next attempt
 * number.
 */
package com.brivirel.billing.subs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.android.billing.base.service.BaseBillingService;
import com.brivirel.android.billing.data.model.PurchaseRecord;
import com.brivirel.android.sessiontracker.AppSession;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.billing.BillingConfig;
import com.brivirel.billing.BillingMode;
import com.brivirel.billing.core.BillingManager;
import com.brivirel.billing.core.PremiumStatus;
import com.brivirel.billing.core.PremiumStatusRelay;
import com.brivirel.billing.storage.BillingPrefs;
import com.brivirel.billing.verification.VerificationResult;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class PremiumService extends BaseBillingService {

    private static final String logTag = "PremiumService";

    /**
     * Static and holding no service reference, so a retry posted just before stopSelf still
     * restarts the service after this instance is gone.
     */
    private static final RetryHandler retryHandler = new RetryHandler();

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read when the service instance is created, so a config change applies only to services
     * started afterwards.
     */
    private BillingConfig settings = BillingManager.getInstance().getConfig();

    public static void start(Context context) {
        Intent service = new Intent(context, PremiumService.class);
        context.startService(service);
    }

    @Override
    protected void onBillingServiceConnected(IInAppBillingService serviceBinder) {
        // The check starts only once the binder is connected, because every step queries it
        // through getBillingService.
        checkPremium();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a running check; the purchase loops see emitter.isDisposed and return
        // early.
        disposables.dispose();
        super.onDestroy();
    }

    private void checkPremium() {
        log("Starting premium checking...");

        // Order matters: persistStatus publishes every pass on the main thread, repeatUntil reruns
        // the whole Single while a recheck was requested, and lastElement keeps only the final
        // status. repeatIfUnverified turns an owned but unverifiable status into an error, so
        // doOnError schedules a retry for it just as for real failures. onErrorComplete then ends
        // the chain normally, and doFinally stops the service on completion, error or disposal.
        Disposable disposable = Single
                .create(this::performCheck)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(PremiumService::persistStatus)
                .repeatUntil(this::shouldStopRepeating)
                .lastElement()
                .flatMap(PremiumService::repeatIfUnverified)
                .doOnError(this::onCheckFailed)
                .onErrorComplete()
                .doFinally(this::stopSelf)
                .subscribe();

        disposables.add(disposable);
    }

    private void performCheck(SingleEmitter<PremiumStatus> emitter) throws Exception {
        PremiumStatus status = null;

        boolean isSubscriptionSupported = supportsSubscriptions(settings);
        if(isSubscriptionSupported) {
            status = checkActiveSubscriptions(emitter);
        }

        // In FULL mode, one-time purchases are checked only when no subscription gave premium;
        // e.g. a valid active subscription skips that loop entirely.
        if(supportsInApp(settings))
            if ((status == null) || !status.getPremium()) {
                status = checkPurchasedProducts(emitter);
            }

        if(status == null) {
            status = new PremiumStatus();
        }

        // Runs before the validator, so a non-premium status can still pick up a cancellation
        // reason from a stored subscription receipt.
        restoreCachedStatus(status);

        // The validator is consulted only for a status that is already premium, and its answer
        // replaces the flag, so it can revoke premium but never grant it.
        if(status.getPremium()) {
            String sku = status.getPurchase().getProductId();
            boolean trial = PremiumValidator.isPremium(getBillingService(), status.getSubscribed(), sku);
            status.setPremium(trial);
        }

        log("Premium is checked");
        emitter.onSuccess(status);
    }

    private static void persistStatus(PremiumStatus status) throws Exception {
        PremiumStatusRelay.getInstance().publish(status);
    }

    /**
     * Consumes the recheck flag: when it is set, the flag is cleared and false tells repeatUntil
     * to run performCheck again; otherwise repeating stops after this pass.
     */
    private boolean shouldStopRepeating() throws Exception {
        if(isRecheckRequested()){
            setRecheckRequested(false);
            return false;
        }else {
            return true;
        }
    }

    /**
     * E.g. a subscribed status with result 0 errors out to trigger a retry, while an unowned
     * status or a result of 1 or 2 completes empty.
     */
    private static MaybeSource<PremiumStatus> repeatIfUnverified(PremiumStatus status) throws Exception {
        // 0 - проверить не удалось
        if((status.getSubscribed() || status.getInappPurchased())
                && status.getVerificationResult() == 0) {
            return Maybe.error(new Exception("Repeat verification"));
        }
        return Maybe.empty();
    }

    private void onCheckFailed(Throwable e) throws Exception {
        Timber.d(e, "PremiumService checkPremium fail");
        scheduleRetry();
    }

    private PremiumStatus checkActiveSubscriptions(SingleEmitter<PremiumStatus> emitter) {
        PremiumStatus status = null;

        // True selects subscriptions. The loop stops at the first record that yields premium, so
        // with several records the result describes either that record or the last one examined.
        Iterable<PurchaseRecord> purchases = getPurchaseHelper().getPurchases(getBillingService(), true);

        for(PurchaseRecord purchaseRecord : purchases) {

            if(emitter.isDisposed()) {
                return null;
            }

            status = new PremiumStatus();

            status.setPurchase(purchaseRecord);
            status.setProduct(getPurchaseHelper().getProductDetails(getBillingService(), purchaseRecord.getProductId(), true));

            int responseCode = purchaseRecord.getResponseCode();
            switch (responseCode) {
                // Response codes 0 and 1 both count as an active subscription; any other code
                // marks it inactive with verification result 0.
                case 0:
                case 1:
                    log("Active subscription is found");
                    status.setSubscribed(true);
                    VerificationResult result = BillingManager.getInstance().verifyPurchase(
                            purchaseRecord.getProductId()
                            , purchaseRecord.getPurchaseToken()
                            , purchaseRecord.getDeveloperPayload()
                            , true);
                    status.setVerificationResult(result.getResult());
                    status.setTrial(result.getTrial());
                    break;
                default: {
                    log("Active subscription is not found");
                    status.setSubscribed(false);
                    // Result 0 here does not trigger a retry, because repeatIfUnverified and
                    // applyCheckResult read it only when subscribed is true.
                    status.setVerificationResult(0);
                }
            }

            applyCheckResult(status, true);

            status.logStatus();
            if(status.getPremium()) {
                // Only the receipt that actually gives premium is cached, for restoreCachedStatus
                // to use on later runs.
                storeSubscription(purchaseRecord);
                break;
            }
        }


        // An empty purchase list yields a fresh default status; null is returned only when the
        // emitter was disposed.
        if(status == null) {
            status = new PremiumStatus();
        }

        return status;
    }

    private void storeSubscription(PurchaseRecord purchaseRecord) {
        if(purchaseRecord == null)
            return;

        SubscriptionPurchase purchase = new SubscriptionPurchase();
        purchase.setPurchaseToken(purchaseRecord.getPurchaseToken());
        purchase.setProductId(purchaseRecord.getProductId());
        purchase.setDeveloperPayload(purchaseRecord.getDeveloperPayload());

        BillingPrefs.getInstance().saveSubscription(purchase);
    }

    private void restoreCachedStatus(PremiumStatus status) {
        // Premium from a one-time purchase clears the cached subscription receipt; premium from a
        // subscription keeps it, since checkActiveSubscriptions has just stored it.
        if(status.getPremium()) {
            // премиум дает покупка, сохраненный чек подписки удаляем
            if(status.getInappPurchased())
                BillingPrefs.getInstance().saveSubscription(null);
            return;
        }

        // восстанавливаем чек из сохраненного, если он есть...
        SubscriptionPurchase purchase = BillingPrefs.getInstance().getSubscription();
        if(purchase == null)
            return;

        // ...запусткаем проверку на сервере
        VerificationResult result = BillingManager.getInstance()
                .verifyPurchase(purchase.getProductId(), purchase.getPurchaseToken(), purchase.getDeveloperPayload(), true);

        // Only the cancellation reason is taken from this verification; the cached receipt does
        // not make the status premium.
        status.setCancellationReason(result.getCancellationReason());

        // The receipt is kept only while the server could not check it (result 0), so a later run
        // tries again; any other result deletes it.
        if(result.getResult() != 0)
            BillingPrefs.getInstance().saveSubscription(null);
    }

    private PremiumStatus checkPurchasedProducts(SingleEmitter<PremiumStatus> emitter) {
        PremiumStatus status = null;
        Iterable<PurchaseRecord> purchases = getPurchaseHelper().getPurchases(getBillingService(), false);
        for(PurchaseRecord purchaseRecord : purchases) {

            if(emitter.isDisposed()) {
                return null;
            }

            status = new PremiumStatus();

            status.setPurchase(purchaseRecord);
            status.setProduct(getPurchaseHelper().getProductDetails(getBillingService(), purchaseRecord.getProductId(), false));

            // Unlike subscriptions, only response code 0 counts as owned for one-time purchases.
            if(purchaseRecord.getResponseCode() == 0) {
                log("Purchased product is found");

                status.setInappPurchased(true);
                VerificationResult result = BillingManager.getInstance().verifyPurchase(
                        purchaseRecord.getProductId()
                        , purchaseRecord.getPurchaseToken()
                        , purchaseRecord.getDeveloperPayload()
                        , false);
                status.setVerificationResult(result.getResult());
            } else {
                log("Purchased product is not found");

                status.setInappPurchased(false);
                status.setVerificationResult(0);
            }

            applyCheckResult(status, false);

            status.logStatus();
            if(status.getPremium()) {
                break;
            }
        }

        if(status == null) {
            status = new PremiumStatus();
        }

        return status;
    }

    /**
     * Only verification result 2 revokes an owned purchase; results 0, 1 or any other code, e.g.
     * 5, all grant premium.
     */
    private void applyCheckResult(PremiumStatus status, boolean isSubscription) {
        boolean isPremium;
        if(isSubscription) {
            isPremium = status.getSubscribed();
        } else {
            isPremium = status.getInappPurchased();
        }
        if(isPremium) {
            int verificationResult = status.getVerificationResult();
            switch (verificationResult) {
                // Проверить не удалось - отдаем пользователю
                case 0:
                    status.setPremium(true);
                    break;
                // Чек валиден
                case 1:
                    status.setPremium(true);
                    break;
                // Чек не валиден по результатам проверки
                case 2:
                    status.setPremium(false);
                    break;
                default:
                    status.setPremium(true);
            }

        } else {
            status.setPremium(false);
        }
    }

    private boolean supportsSubscriptions(BillingConfig settings) {
        return (settings.getMode() == BillingMode.SUBSCRIPTION_ONLY
                || settings.getMode() == BillingMode.FULL);
    }

    private boolean supportsInApp(BillingConfig settings) {
        return (settings.getMode() == BillingMode.INAPP_ONLY
                || settings.getMode() == BillingMode.FULL);
    }

    @Override
    protected void onBillingServiceDisconnected() {

    }

    private void scheduleRetry() {
        // A pending retry is removed first, so at most one message 100 is queued at a time.
        cancelScheduledAttempts();

        // While the app is in the background, the pending retry has already been removed and no
        // new one is scheduled.
        if(!SessionTracker.getInstance().isInForeground()) {
            log("App is not on screen. Cancel attempts.");
        } else {
            long millis;
            // Backoff by attempt: attempts 0 and 1 schedule the next try after 2 seconds, and from
            // attempt 2 on after 15 seconds; this method sets no cap on the count.
            if(getAttempt()+1 < 3) {
                millis = 2000;
            } else {
                millis = 15000;
            }

            Message msg = Message.obtain(retryHandler, 100);
            msg.arg1 = getAttempt()+1;
            retryHandler.sendMessageDelayed(msg, millis);

            log(" Next attempt is scheduled");
        }
    }

    @Override
    protected void cancelScheduledAttempts() {
        retryHandler.removeMessages(100);
    }

    private void log(String message) {
        Timber.tag(logTag).d(message);
    }

    private static void startWithAttempt(int attempts) {
        // Uses the session context because it is called from the static handler, which has no
        // service instance.
        Context context = AppSession.getContext();
        Intent intent = new Intent(context, PremiumService.class);
        intent.putExtra("attempt", attempts);
        context.startService(intent);
    }

    static class RetryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any code other than 100 are ignored.
            switch (msg.what) {
                case 100:
                    PremiumService.startWithAttempt(msg.arg1);
                    break;
            }
        }
    }

}
