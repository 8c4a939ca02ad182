package com.brivirel.android.billing.base.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.android.billing.data.model.ProductDetails;
import com.brivirel.android.billing.data.model.PurchaseRecord;
import com.brivirel.android.billing.platform.model.SubscriptionPeriod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the user's purchases and the details of their products from Play's billing service.
 */
public class PurchaseHelper {

    private final Context context;

    PurchaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Every purchase Play lists of one type, page by page.
     *
     * @param subscriptions true for subscriptions, false for in-app products
     * @throws IllegalStateException if Play can't answer
     */
    public Iterable<PurchaseRecord> getPurchases(IInAppBillingService service, boolean subscriptions) {
        List<PurchaseRecord> records = new ArrayList<>();
        String continuationToken = null;
        try {
            do {
                Bundle page = service.getPurchases(3, context.getPackageName(),
                        subscriptions ? "subs" : "inapp", continuationToken);
                int response = page.getInt("RESPONSE_CODE");
                if (response != 0) {
                    throw new IllegalStateException("Purchases are not listed: " + response);
                }
                List<String> data = page.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (data != null) {
                    for (String purchaseData : data) {
                        records.add(new PurchaseRecord(purchaseData));
                    }
                }
                continuationToken = page.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuationToken != null);
        } catch (RemoteException | JSONException e) {
            throw new IllegalStateException("Purchases are not listed", e);
        }
        return records;
    }

    /**
     * The details Play gives of one product, or null when it has none.
     *
     * @param subscription true for a subscription, false for an in-app product
     * @throws IllegalStateException if Play can't answer
     */
    public ProductDetails getProductDetails(IInAppBillingService service, String productId, boolean subscription) {
        Bundle skus = new Bundle();
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList(productId)));
        try {
            Bundle answer = service.getSkuDetails(3, context.getPackageName(),
                    subscription ? "subs" : "inapp", skus);
            List<String> details = answer.getStringArrayList("DETAILS_LIST");
            if (answer.getInt("RESPONSE_CODE") != 0 || details == null || details.isEmpty()) {
                return null;
            }
            JSONObject product = new JSONObject(details.get(0));
            return new ProductDetails(productId, product.getLong("price_amount_micros") / 1000000.0,
                    product.getString("price_currency_code"), product.getString("price"),
                    periodOf(product.optString("subscriptionPeriod")));
        } catch (RemoteException | JSONException e) {
            throw new IllegalStateException("Product details are not read", e);
        }
    }

    /**
     * The period of an ISO 8601 subscription period, e.g. "P3M"; null for none or another.
     */
    private static SubscriptionPeriod periodOf(String period) {
        switch (period) {
            case "P1W":
                return SubscriptionPeriod.Week;
            case "P1M":
                return SubscriptionPeriod.Month;
            case "P3M":
                return SubscriptionPeriod.MonthX3;
            case "P6M":
                return SubscriptionPeriod.MonthX6;
            case "P1Y":
                return SubscriptionPeriod.Year;
            default:
                return null;
        }
    }
}
