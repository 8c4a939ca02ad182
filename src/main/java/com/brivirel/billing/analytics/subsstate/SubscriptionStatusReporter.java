/*
 * Turns subscription state transitions into a readable status label and stores it in the
 * attribution store's subscription status preference. reportState picks the label from the new
 * state. describePaid refines active states by purchase type and billing period, and
 * describeCanceled refines cancellations by the prior state.
 */
package com.brivirel.billing.analytics.subsstate;

import android.content.Context;

import com.brivirel.android.billing.platform.model.SubscriptionPeriod;
import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.billing.core.PremiumStatus;
import com.f2prateek.rx.preferences2.Preference;

public class SubscriptionStatusReporter {

   private Context context;

   public SubscriptionStatusReporter(Context context) {
      this.context = context;
   }

   public enum SubscriptionState {
      Active,
      Free,
      Trial,
      Canceled
   }

   public void reportState(SubscriptionState oldState, SubscriptionState newState, PremiumStatus premiumStatus) {
      // Defaults to "Free" when nothing is stored. describeCanceled also reads this preference, so
      // it is read before the set below overwrites it.
      Preference<String> subscriptionStatusAttribute = AttributionStore.getInstance(context).getSubscriptionStatusPreference("Free");

      String status = null;

      // A null new state, which mapState returns for an unrecognised string, is written as "Free".
      if (newState == null) {
         status = "Free";
      } else {
         switch (newState) {
            case Active:
               status = describePaid(premiumStatus);
               break;
            case Canceled:
               status = describeCanceled(oldState, subscriptionStatusAttribute);
               break;
            case Free:
               status = "Free";
               break;
            case Trial:
               status = "Trial";
               break;
            default:
         }
      }

      subscriptionStatusAttribute.set(status != null ? status : "Unknown");
   }

   private String describeCanceled(SubscriptionState oldState, Preference<String> subscriptionStatusAttribute) {
      String status = null;

      // Trial to Canceled gives "Canceled Trial". Canceled to Canceled keeps the label already
      // stored, so repeated cancellations still record whether a trial or a paid plan ended.
      if (oldState == SubscriptionState.Trial) {
         status = "Canceled Trial";
      } else if (oldState == SubscriptionState.Active) {
         status = "Canceled Paid";
      } else if (oldState == SubscriptionState.Canceled) {
         status = subscriptionStatusAttribute.get();
         if (!"Canceled Trial".equals(status) && !"Canceled Paid".equals(status)) {
            status = null;
         }
      }

      // No prior state, Free, or an unrecognised stored label all fall back to plain "Canceled".
      if (status == null) {
         status = "Canceled";
      }

      return status;

   }

   private String describePaid(PremiumStatus premiumStatus) {
      String status = null;

      // An in-app purchase takes precedence over any product period. For example, a Month period
      // gives "Paid Monthly" only when the purchase is not in-app.
      if (premiumStatus.getInappPurchased()) {
         status = "Paid In App";
      } else if (premiumStatus.getProduct() != null && premiumStatus.getProduct().getPeriod() != null) {
         SubscriptionPeriod period = premiumStatus.getProduct().getPeriod();
         switch (period) {
            case Week:
               status = "Paid Weekly";
               break;
            case Month:
               status = "Paid Monthly";
               break;
            case MonthX3:
               status = "Paid Quarterly";
               break;
            case MonthX6:
               status = "Paid Semi Annually";
               break;
            case Year:
               status = "Paid Annually";
               break;
         }
      }

      // A missing product, a missing period or a period not listed above gives "Paid".
      if (status == null) {
         status = "Paid";
      }
      return status;
   }

}
