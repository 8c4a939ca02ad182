package com.brivirel.billing.subs;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.android.sessiontracker.AppSession;

import java.util.List;

/**
 * The last word on a premium status: the product must still be among the purchases Play lists.
 */
public class PremiumValidator {

    /**
     * @param subscribed whether sku is a subscription (else an in-app product)
     * @return true when Play lists sku as owned
     */
    public static boolean isPremium(IInAppBillingService service, boolean subscribed, String sku)
            throws RemoteException {
        Bundle owned = service.getPurchases(3, AppSession.getContext().getPackageName(),
                subscribed ? "subs" : "inapp", null);
        List<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        return owned.getInt("RESPONSE_CODE") == 0 && items != null && items.contains(sku);
    }
}
