/*
 * Persists billing state in a private SharedPreferences file that a lazily created singleton opens
 * once. It holds a token string, the subscription receipt that last gave premium, and a
 * purchase-event record. Receipts and records are stored as JSON strings under fixed keys and
 * rebuilt field by field on read. Saves are written asynchronously with apply, and both JSON
 * getters return null when nothing is stored or the stored JSON cannot be parsed.
 */
package com.brivirel.billing.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.android.sessiontracker.AppSession;
import com.brivirel.billing.core.PurchaseEvent;
import com.brivirel.billing.subs.SubscriptionPurchase;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BillingPrefs {

    private final SharedPreferences prefs;

    private BillingPrefs() {
        // The constructor opens the file immediately, so AppSession must already hold a context
        // when getInstance is first called.
        prefs = openPreferences(AppSession.getContext());
    }

    public static BillingPrefs getInstance() {
        return Holder.instance;
    }

    private SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences("prefs_module_b", Context.MODE_PRIVATE);
    }

    /**
     * Сохраняет токен
     * @param token Токен
     */
    public void saveToken(String token) {
        prefs.edit().putString("k5", token).apply();
    }

    public SubscriptionPurchase getSubscription() {
        String json = prefs.getString("k6", null);
        if(json == null)
            return null;

        try {
            JSONObject jobj = new JSONObject(json);

            SubscriptionPurchase purchase = new SubscriptionPurchase();

            // optString without a fallback returns an empty string, not null, for a missing field,
            // so a receipt saved without a token reads back with an empty token.
            purchase.setPurchaseToken(jobj.optString("purchase_token"));
            purchase.setProductId(jobj.optString("product_id"));
            purchase.setDeveloperPayload(jobj.optString("developer_payload"));

            return purchase;

        } catch (JSONException e) {
            Timber.d(e);
        }

        return null;
    }

    public void saveSubscription(SubscriptionPurchase purchase) {
        if(purchase == null) {
            // Null deletes the stored receipt; PremiumService uses this to drop a receipt it no
            // longer needs.
            prefs.edit().remove("k6").apply();
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            // putOpt skips null values, so null fields are left out of the JSON and read back as
            // empty strings.
            jobj.putOpt("purchase_token", purchase.getPurchaseToken());
            jobj.putOpt("product_id", purchase.getProductId());
            jobj.putOpt("developer_payload", purchase.getDeveloperPayload());
            prefs.edit().putString("k6", jobj.toString()).apply();
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    public PurchaseEvent getRecord() {
        String json = prefs.getString("k7", null);
        if(json == null)
            return null;

        try {
            JSONObject jobj = new JSONObject(json);

            // j5 holds the getAdjustEnabled flag that goes to the constructor; optBoolean yields
            // false when the flag is missing.
            PurchaseEvent purchase = new PurchaseEvent(jobj.optBoolean("j5"));

            // The explicit null fallback keeps missing fields null. Because put with a null value
            // removes the key in saveRecord, null fields stay null across a save and load.
            purchase.setSource(jobj.optString("j3", null));
            purchase.setProductId(jobj.optString("j1", null));
            purchase.setScreenId(jobj.optString("j2", null));
            purchase.setCampaign(jobj.optString("j4", null));

            return purchase;

        } catch (JSONException e) {
            Timber.d(e);
        }

        return null;
    }

    public void saveRecord(PurchaseEvent purchaseEvent) {
        if(purchaseEvent == null) {
            // SharedPreferences treats a null string as removing k7, so getRecord then returns
            // null.
            prefs.edit().putString("k7", null).apply();
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("j3", purchaseEvent.getSource());
            jobj.put("j1", purchaseEvent.getProductId());
            jobj.put("j2", purchaseEvent.getScreenId());
            jobj.put("j4", purchaseEvent.getCampaign());
            jobj.put("j5", purchaseEvent.getAdjustEnabled());
            prefs.edit().putString("k7", jobj.toString()).apply();
        } catch (JSONException e) {
            Timber.d(e);
        }

    }

    private static class Holder {
        private static final BillingPrefs instance =
                new BillingPrefs();
    }
}
