/*
 * Gson target for the loaded A/B config, holding the "trial" and "subscription" offers as
 * Subscription objects. Either field stays null when its key is absent from the JSON. equals,
 * hashCode and toString cover both fields and treat null as equal to null.
 */
package com.brivirel.wallpapers.abtest;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class SegmentConfig {
   @SerializedName("trial")
   private Subscription subsTrial;
   @SerializedName("subscription")
   private Subscription subsMain;

   public final Subscription getTrial() {
      return this.subsTrial;
   }

   public final Subscription getSubscription() {
      return this.subsMain;
   }

   public boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof SegmentConfig)) {
            return false;
         }

         SegmentConfig config = (SegmentConfig)other;
         // Both offers must match; Intrinsics.areEqual treats two nulls as equal and otherwise
         // defers to Subscription.equals.
         if(!Intrinsics.areEqual(this.subsTrial, config.subsTrial) || !Intrinsics.areEqual(this.subsMain, config.subsMain)) {
            return false;
         }
      }

      return true;
   }

   public int hashCode() {
      Subscription subscription = this.subsTrial;
      int mainHash = 0;
      int trialHash;
      if(subscription != null) {
         trialHash = subscription.hashCode();
      } else {
         trialHash = 0;
      }

      // The hash is trialHash * 31 + mainHash with null counted as 0, so a config with both offers
      // missing hashes to 0.
      int result = trialHash * 31;
      subscription = this.subsMain;
      if(subscription != null) {
         mainHash = subscription.hashCode();
      }

      return result + mainHash;
   }

   public String toString() {
      return "SegmentConfig(subsTrial=" + this.subsTrial + ", subsMain=" + this.subsMain + ")";
   }
}
