/*
 * Keeps a stored subscription state (trial, active, canceled or free) current as premium statuses
 * arrive. updateState writes the purchased product id to the attribution store at once and queues
 * the status on a subject. init must run first because it sets the context and subscribes the
 * handler; statuses queued before that subscription are not delivered. The handler reads the
 * latest stored subscription event and derives the new state from it and the incoming status. It
 * then reports the old and new states to SubscriptionStatusReporter and saves the new event.
 */
package com.brivirel.billing.analytics.subsstate;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.android.event.db.StateManager;
import com.brivirel.android.event.db.StoredEvent;
import com.brivirel.android.event.db.StoredEventParam;
import com.brivirel.android.event.g.SubscriptionEvent;
import com.brivirel.android.support.OptionalValue;
import com.brivirel.billing.core.PremiumStatus;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

@Keep
public class SubscriptionStateTrackerImpl implements SubscriptionStateTracker {

   /**
    * Carries statuses from the caller's thread to the io-thread handler. A PublishSubject keeps
    * nothing for subscribers that join later.
    */
   private Subject<PremiumStatus> updateSubject;
   private Context context;
   private SubscriptionStatusReporter subscriptionStatusTracker;

   SubscriptionStateTrackerImpl() {
      updateSubject = PublishSubject.create();
   }

   @Override
   public void init(final Context context) {
      this.context = context;
      subscriptionStatusTracker = new SubscriptionStatusReporter(context);
      // Updates are handled one at a time on the io scheduler, so updateState does not wait for
      // database work. A failed update is logged and the next one is handled as usual.
      updateSubject
            .observeOn(Schedulers.io())
            .subscribe(premiumStatus -> {
               try {
                  handleNewSubscriptionState(premiumStatus);
               } catch (Exception throwable) {
                  timber.log.Timber.d(throwable, "SubscriptionStateTracker fail");
               }
            });
      StateManager.getInstance().init(context);
   }

   @Override
   public void updateState(PremiumStatus premiumStatus) {

      String productId = null;

      if (premiumStatus.getPurchase() != null) {
         productId = premiumStatus.getPurchase().getProductId();
      }

      // The product id preference is written on the calling thread, ahead of the queued state
      // update. Having no purchase stores the preference value for a null id.
      AttributionStore.getInstance(context).getProductIdPreference().set(AttributionStore.toPreferenceValue(productId));

      updateSubject.onNext(new PremiumStatus(premiumStatus));
   }

   private void handleNewSubscriptionState(PremiumStatus newSubscriptionStatus) {
      StateManager manager = StateManager.getInstance();
      // Blocks until the stored event is read. This method only runs on the io scheduler, through
      // the subject's subscriber.
      OptionalValue<StoredEvent> latestSubscriptionOptional = manager.getLatestEvent("Subscription").blockingGet();

      StoredEvent latestStatus = null;

      if (latestSubscriptionOptional.isPresent()) {
         latestStatus = latestSubscriptionOptional.get();
      }

      SubscriptionEvent newSubscriptionEvent = new SubscriptionEvent();
      boolean canceled = false;
      // This is null when nothing has been stored yet, so a first non-premium status becomes
      // "free".
      String oldState = findParamValue(latestStatus, "SubscriptionState");
      String newState;
      // Premium wins whatever the history. Otherwise, a user who was ever trial, active or
      // canceled stays "canceled": old "trial" plus non-premium gives "canceled", while old "free"
      // or no event gives "free".
      if (newSubscriptionStatus.getPremium()) {
         if (newSubscriptionStatus.getTrial()) {
            newState = "trial";
         } else {
            newState = "active";
         }
      } else if ("active".equals(oldState) ||
            "trial".equals(oldState) ||
            "canceled".equals(oldState)) {
         newState = "canceled";
         canceled = true;
      } else {
         newState = "free";
      }
      newSubscriptionEvent.setSubscriptionState(newState);

      String productId = null;
      if (newSubscriptionStatus.getPurchase() != null) {
         productId = newSubscriptionStatus.getPurchase().getProductId();
      }
      newSubscriptionEvent.setProductId(productId);

      // A new cancellation reason replaces the stored one, and an empty one keeps the previous
      // event's reason. Any state other than canceled clears the reason.
      if (canceled) {
         if (TextUtils.isEmpty(newSubscriptionStatus.getCancellationReason())) {
            newSubscriptionEvent.setCancelReason(findParamValue(latestStatus, "CancelReason"));
         } else {
            newSubscriptionEvent.setCancelReason(newSubscriptionStatus.getCancellationReason());
         }
      } else {
         newSubscriptionEvent.setCancelReason(null);
      }

      // Once TrialActivated is true it stays true, because it is carried over from the last event;
      // a missing value parses as false.
      if (newSubscriptionStatus.getTrial()) {
         newSubscriptionEvent.setTrialActivated(true);
      } else {
         newSubscriptionEvent.setTrialActivated(Boolean.parseBoolean(findParamValue(latestStatus, "TrialActivated")));
      }

      // The states are reported before the save, so oldState still reflects the previous stored
      // event. If reporting throws, the new event is not saved and the subscriber only logs the
      // failure.
      subscriptionStatusTracker.reportState(
            mapState(oldState),
            mapState(newState),
            newSubscriptionStatus
      );

      manager.saveEvent(newSubscriptionEvent);
   }

   /**
    * Maps stored state strings to reporter enums; null or any other string gives null.
    */
   private SubscriptionStatusReporter.SubscriptionState mapState(String newState) {
      if (newState == null) {
         return null;
      }

      switch (newState) {
         case "active":
            return SubscriptionStatusReporter.SubscriptionState.Active;
         case "canceled":
            return SubscriptionStatusReporter.SubscriptionState.Canceled;
         case "free":
            return SubscriptionStatusReporter.SubscriptionState.Free;
         case "trial":
            return SubscriptionStatusReporter.SubscriptionState.Trial;
      }

      return null;
   }

   /**
    * Returns the value of the first param with the given key. It returns null when there is no
    * event, no params or no match.
    */
   private String findParamValue(StoredEvent subscriptionStatus, String key) {
      if (subscriptionStatus == null || subscriptionStatus.getParams() == null) {
         return null;
      }

      for (StoredEventParam event : subscriptionStatus.getParams()) {
         if (key.equals(event.key)) {
            return event.value;
         }
      }

      return null;
   }

}
