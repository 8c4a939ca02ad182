package com.brivirel.android.billing.base.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.android.billing.data.model.PurchaseRecord;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's purchases from Play's billing service.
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
}
