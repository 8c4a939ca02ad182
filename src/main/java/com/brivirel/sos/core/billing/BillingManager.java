/*
 * Wraps a BillingProcessor for one Activity. init builds the processor with the configured license
 * key and the inner PurchaseCallback. Every other method that touches processor needs init first,
 * and release sets it back to null. purchase records pendingSku before starting. The callback then
 * clears it, marks trials used in TrialPrefs, logs analytics and forwards events to
 * BillingListener. loadProducts wraps the sku lookup in a Single and pairs each result with its
 * stored trial flag.
 */
package com.brivirel.sos.core.billing;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.brivirel.billing.Billing;
import com.brivirel.billing.core.PurchaseEvent;
import com.brivirel.sos.SosManager;
import com.brivirel.sos.core.SosAnalytics;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for billing logic.
 */
public class BillingManager {

    private final Activity activity;
    private final BillingListener listener;
    /**
     * Null until init and again after release; not final for that reason.
     */
    private BillingProcessor processor;
    private final TrialPrefs trialPrefs;
    /**
     * One callback for the processor's lifetime; being an inner class, it reads processor,
     * pendingSku and trialPrefs directly.
     */
    private final PurchaseCallback callback = new PurchaseCallback();
    private final ProductInfoProvider infoProvider;
    /**
     * Sku of the purchase in flight. It is set in purchase and cleared on success or error, so
     * each failed checkout is logged at most once.
     */
    private String pendingSku;

    public BillingManager(Activity activity, BillingListener listener, ProductInfoProvider provider) {
        this.activity = activity;
        this.listener = listener;
        this.infoProvider = provider;
        this.trialPrefs = new TrialPrefs(activity);
    }

    public void init() {
        processor = new BillingProcessor(activity, SosManager.getInstance().getConfig().getLicenseKey(), callback);
    }

    public void release() {
        if (isBillingReady()) {
            processor.c();
            processor = null;
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return processor.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean isBillingReady() {
        return processor.d();
    }

    public boolean isInitialized() {
        return processor.g();
    }

    public boolean purchase(String sku) {
        // Set before the purchase starts, so an error callback that arrives during the call still
        // finds it.
        pendingSku = sku;
        return processor.a(activity, sku);
    }

    public Single<List<ProductDetails>> loadProducts(final List<String> skuList) {
        // The fetch runs on each subscription, on the subscribing thread; an exception thrown by
        // fetchSkuDetails reaches the subscriber as onError.
        return Single.create((SingleOnSubscribe<List<ProductDetails>>)
                emitter -> fetchSkuDetails(skuList, emitter));
    }

    private void fetchSkuDetails(List<String> skuList, SingleEmitter<List<ProductDetails>> emitter) throws Exception {
        List<SkuDetails> details = processor.a(new ArrayList<String>(skuList));

        List<ProductDetails> list = new ArrayList<>();
        for (SkuDetails detail : details) {
            processor.e();
            ProductDetails productDetails = new ProductDetails(detail, trialPrefs.isTrialUsed(detail.a));
            list.add(productDetails);
        }

        emitter.onSuccess(list);
    }

    public interface ProductInfoProvider {
        ProductInfo getProductInfo(String productId);
    }

    public interface BillingListener {
        void onPurchased(String productId, TransactionDetails details);

        void onError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private class PurchaseCallback implements BillingProcessor.IBillingHandler {

        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
            // Cleared first, so a later billing error is not logged as a failure of this completed
            // purchase.
            pendingSku = null;
            notifyPurchaseAnalytics(productId);
            // Later loadProducts calls read this flag for the product.
            trialPrefs.setTrialUsed(productId, true);

            listener.onPurchased(productId, details);
        }

        private void notifyPurchaseAnalytics(String productId) {
            // The purchase counts as a subscription when productId appears in processor.e().
            boolean isSubscription = processor.e().contains(productId);
            PurchaseEvent event = new PurchaseEvent(isSubscription);
            event.setProductId(productId);

            // infoProvider must return non-null for every purchased id, since its fields are read
            // without a check.
            ProductInfo info = infoProvider.getProductInfo(productId);
            event.setScreenId(info.title);
            event.setSource(info.subtitle);
            // Campaign is set only when iconUrl is present.
            if (info.iconUrl != null) {
                event.setCampaign(info.iconUrl);
            }

            Billing.trackPurchase(event);
        }

        // marks the trial of every owned product as used
        @Override
        public void a() {
            for (String productId : processor.e()) {
                trialPrefs.setTrialUsed(productId, true);
            }
        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            // The listener hears every error; checkout-failure analytics follow only when a
            // purchase is pending.
            listener.onError(errorCode, error);
            if (pendingSku != null) {
                ProductInfo info = infoProvider.getProductInfo(pendingSku);
                SosAnalytics.logCheckoutFailed(pendingSku, info.title, info.subtitle, info.iconUrl, String.valueOf(errorCode));
                pendingSku = null;
            }
        }

        // forwards billing readiness to the listener
        @Override
        public void b() {
            listener.onBillingInitialized();
        }
    }

}
