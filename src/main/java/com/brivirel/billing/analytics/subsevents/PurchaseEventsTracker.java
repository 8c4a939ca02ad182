/*
 * Defines the contract for purchase analytics: init prepares a tracker and track records one
 * purchase, while Stub fulfils it with methods that do nothing.
 */
package com.brivirel.billing.analytics.subsevents;

import com.brivirel.billing.core.PremiumStatus;
import com.brivirel.billing.core.PurchaseEvent;

public interface PurchaseEventsTracker {

   void init();
   void track(PremiumStatus premiumStatus, PurchaseEvent purchaseEvent);

   /**
    * Fully qualified name of the implementation class in this package, kept as a string.
    */
   String IMPLEMENTATION_CLASS = "com.brivirel.billing.analytics.subsevents.PurchaseEventsTrackerImpl";

   class Stub implements PurchaseEventsTracker {

      @Override
      public void init() {
      }

      @Override
      public void track(PremiumStatus premiumStatus, PurchaseEvent purchaseEvent) {

      }
   }
}
