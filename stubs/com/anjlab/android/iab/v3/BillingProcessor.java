// Stand-in for the anjlab android-inapp-billing-v3 BillingProcessor (AIDL era), under the obfuscated member names the app's code calls; it deals with standin.PlayStore.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.PlayStore;

/**
 * Connects to Play's billing service, lists subscriptions and buys them. A purchase is reported
 * only when Play's signature of it checks out with the app's license key (its base64 RSA public
 * key); otherwise it ends in error 102.
 */
public class BillingProcessor {

    /**
     * The callbacks of a processor, all on the main thread.
     */
    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        /** onPurchaseHistoryRestored: the user owns purchases made before. */
        void a();

        void onBillingError(int errorCode, Throwable error);

        /** onBillingInitialized: the service is connected. */
        void b();
    }

    static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    private static final int BILLING_ERROR_INVALID_SIGNATURE = 102;
    private static final int BILLING_ERROR_OTHER_ERROR = 110;

    private final Context context;
    private final String signatureBase64;
    private final IBillingHandler eventHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService billingService;
    private boolean released;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = licenseKey;
        this.eventHandler = handler;
        mainHandler.post(this::onServiceConnected);
    }

    private void onServiceConnected() {
        if (released) {
            return;
        }
        billingService = IInAppBillingService.Stub.asInterface(null);
        if (!e().isEmpty()) {
            eventHandler.a();
        }
        eventHandler.b();
    }

    /** isInitialized: connected to the billing service. */
    public boolean d() {
        return billingService != null && !released;
    }

    /** Set up and not released: connected or still connecting. */
    public boolean g() {
        return !released;
    }

    /** release */
    public void c() {
        released = true;
        billingService = null;
    }

    /** listOwnedSubscriptions */
    public List<String> e() {
        List<String> owned = new ArrayList<>();
        if (!d()) {
            return owned;
        }
        try {
            owned.addAll(billingService.getPurchases(3, context.getPackageName(), "subs", null)
                    .getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        } catch (Exception e) {
            // nothing owned that can be told
        }
        return owned;
    }

    /** getSubscriptionListingDetails: null when the service can't answer. */
    public List<SkuDetails> a(ArrayList<String> productIdList) {
        if (!d() || productIdList == null) {
            return null;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String json : PlayStore.skuDetails("subs", productIdList)) {
                details.add(new SkuDetails(new JSONObject(json)));
            }
        } catch (JSONException e) {
            return null;
        }
        return details;
    }

    /**
     * subscribe: starts Play's purchase flow for productId. Play's purchase screen is not shown
     * here; the result it gives comes back through handleActivityResult, as the activity's
     * result would.
     */
    public boolean a(Activity activity, String productId) {
        if (!d() || TextUtils.isEmpty(productId)) {
            return false;
        }
        String payload = "subs:" + productId + ":" + UUID.randomUUID();
        Intent data = PlayStore.buy(context.getPackageName(), productId, "subs", payload);
        int resultCode = data.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        mainHandler.post(() -> handleActivityResult(PURCHASE_FLOW_REQUEST_CODE, resultCode, data));
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        if (data == null) {
            eventHandler.onBillingError(BILLING_ERROR_OTHER_ERROR, null);
            return true;
        }
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && responseCode == 0 && !TextUtils.isEmpty(purchaseData)) {
            try {
                String productId = new JSONObject(purchaseData).getString("productId");
                if (verifyPurchaseSignature(purchaseData, signature)) {
                    eventHandler.onProductPurchased(productId, new TransactionDetails(purchaseData, signature));
                } else {
                    eventHandler.onBillingError(BILLING_ERROR_INVALID_SIGNATURE, null);
                }
            } catch (JSONException e) {
                eventHandler.onBillingError(BILLING_ERROR_OTHER_ERROR, e);
            }
        } else {
            eventHandler.onBillingError(responseCode, null);
        }
        return true;
    }

    /**
     * Play's signature (SHA1withRSA) of purchaseData, checked with the license key. A missing or
     * malformed key or signature fails the check.
     */
    private boolean verifyPurchaseSignature(String purchaseData, String dataSignature) {
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(dataSignature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(dataSignature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
