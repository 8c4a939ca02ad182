// Stand-in for Google Play's in-app billing service (the IInAppBillingService AIDL, API 3): the calls the app makes, answered by standin.PlayStore.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import standin.PlayStore;

/**
 * Play's billing service as a bound client sees it.
 */
public interface IInAppBillingService {

    /**
     * The purchases the user owns of type ("subs" or "inapp"): RESPONSE_CODE,
     * INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and
     * INAPP_CONTINUATION_TOKEN (null when the list is complete).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * The details of the products of type that ITEM_ID_LIST of skusBundle names: RESPONSE_CODE
     * and DETAILS_LIST, one JSON string per product.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * The AIDL's generated stub, of which the client uses asInterface only.
     */
    abstract class Stub {

        /**
         * The service behind binder. Play's service runs in no other process here: every binder,
         * the empty one that the host hands a bound client included, leads to the stand-in store.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return PlayStore.service();
        }
    }
}
