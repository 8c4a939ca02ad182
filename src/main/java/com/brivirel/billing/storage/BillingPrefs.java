package com.brivirel.billing.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.android.sessiontracker.AppSession;
import com.brivirel.billing.core.PurchaseEvent;
import com.brivirel.billing.subs.SubscriptionPurchase;

import d.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPrefs {

    private final SharedPreferences prefs;

    private BillingPrefs() {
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

            purchase.setPurchaseToken(jobj.optString("purchase_token"));
            purchase.setProductId(jobj.optString("product_id"));
            purchase.setDeveloperPayload(jobj.optString("developer_payload"));

            return purchase;

        } catch (JSONException e) {
            a_2.a(e);
        }

        return null;
    }

    public void saveSubscription(SubscriptionPurchase purchase) {
        if(purchase == null) {
            prefs.edit().remove("k6").apply();
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.putOpt("purchase_token", purchase.getPurchaseToken());
            jobj.putOpt("product_id", purchase.getProductId());
            jobj.putOpt("developer_payload", purchase.getDeveloperPayload());
            prefs.edit().putString("k6", jobj.toString()).apply();
        } catch (JSONException e) {
            a_2.a(e);
        }
    }

    public PurchaseEvent getRecord() {
        String json = prefs.getString("k7", null);
        if(json == null)
            return null;

        try {
            JSONObject jobj = new JSONObject(json);

            PurchaseEvent purchase = new PurchaseEvent(jobj.optBoolean("j5"));

            purchase.setJ3(jobj.optString("j3", null));
            purchase.setJ1(jobj.optString("j1", null));
            purchase.setJ2(jobj.optString("j2", null));
            purchase.setJ4(jobj.optString("j4", null));

            return purchase;

        } catch (JSONException e) {
            a_2.a(e);
        }

        return null;
    }

    public void saveRecord(PurchaseEvent purchaseEvent) {
        if(purchaseEvent == null) {
            prefs.edit().putString("k7", null).apply();
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("j3", purchaseEvent.getJ3());
            jobj.put("j1", purchaseEvent.getJ1());
            jobj.put("j2", purchaseEvent.getJ2());
            jobj.put("j4", purchaseEvent.getJ4());
            jobj.put("j5", purchaseEvent.getJ5());
            prefs.edit().putString("k7", jobj.toString()).apply();
        } catch (JSONException e) {
            a_2.a(e);
        }

    }

    private static class Holder {
        private static final BillingPrefs instance =
                new BillingPrefs();
    }
}
