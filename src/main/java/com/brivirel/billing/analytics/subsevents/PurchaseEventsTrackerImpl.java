/*
 * Turns a completed purchase into SDK analytics events. track logs a checkout-complete event built
 * from the product details and the purchase's screen, source and campaign. For subscriptions only,
 * it then logs one more event: trial started or subscription purchased. init does nothing, so
 * track works without it.
 */
package com.brivirel.billing.analytics.subsevents;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.billing.data.model.ProductDetails;
import com.brivirel.android.event.e.CheckoutCompleteEvent;
import com.brivirel.android.event.e.SubscriptionPurchasedEvent;
import com.brivirel.android.event.e.TrialStartedEvent;
import com.brivirel.billing.core.PremiumStatus;
import com.brivirel.billing.core.PurchaseEvent;

@SuppressLint("CheckResult")
@Keep
public class PurchaseEventsTrackerImpl implements PurchaseEventsTracker {

   @Override
   public void track(PremiumStatus premiumStatus, PurchaseEvent purchaseEvent) {
      // The status must carry a product, because every event below reads its id, currency and
      // price.
      ProductDetails product = premiumStatus.getProduct();
      BrivirelSdk.logEvent(new CheckoutCompleteEvent(product.getProductId(), purchaseEvent.getScreenId(),
            purchaseEvent.getSource(), purchaseEvent.getCampaign(), product.getCurrency(),
            product.getPrice()));

      // In-app purchases stop after the checkout event, while subscriptions add exactly one more
      // event.
      if (premiumStatus.getSubscribed()) trackSubscriptionEvents(premiumStatus, purchaseEvent, product);
   }

   private void trackSubscriptionEvents(PremiumStatus premiumStatus, PurchaseEvent purchaseEvent, ProductDetails product) {
      // The trial flag picks between two events that take identical arguments.
      if (premiumStatus.getTrial()) {
         BrivirelSdk.logEvent(new TrialStartedEvent(product.getProductId(), purchaseEvent.getScreenId(),
               purchaseEvent.getSource(), purchaseEvent.getCampaign(), product.getCurrency(),
               product.getPrice()));
      } else {
         BrivirelSdk.logEvent(new SubscriptionPurchasedEvent(product.getProductId(), purchaseEvent.getScreenId(),
               purchaseEvent.getSource(), purchaseEvent.getCampaign(), product.getCurrency(),
               product.getPrice()));
      }
   }

   @Override
   public void init() {
      //no-op
   }
}
