/*
 * Value type for one purchasable offer: a product id, a billing period and a number of trial days.
 * Gson reads and writes these fields under the snake_case names in the annotations. The
 * constructors reject a null id or period, but Gson can fill fields without calling them, so a
 * parsed object may still hold nulls, which equals and hashCode allow for.
 */
package com.brivirel.wallpapers.abtest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class Subscription {
   @SerializedName("product_id")
   private final String productId;
   @SerializedName("period")
   private final Period2 period;
   @SerializedName("trial_days")
   private final int trialDays;

   public final String getProductId() {
      return this.productId;
   }

   public final Period2 getPeriod() {
      return this.period;
   }

   public final int getTrialDays() {
      return this.trialDays;
   }

   public Subscription(String productId, Period2 period, int trialDays) {
      Intrinsics.checkParameterIsNotNull(productId, "productId");
      Intrinsics.checkParameterIsNotNull(period, "period");
      this.productId = productId;
      this.period = period;
      this.trialDays = trialDays;
   }

   // Default-argument constructor: when (mask & 4) is set, trialDays was omitted and becomes 0.
   public Subscription(String productId, Period2 period, int trialDays, int mask, DefaultConstructorMarker marker) {
      // Example: AbTestPrefs passes trialDays 0 with mask 4; 4 & 4 is 4, so 0 is used, while mask
      // 0 would pass the given trialDays through.
      this(productId, period, (mask & 4) != 0 ? 0 : trialDays);
   }

   public boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof Subscription)) {
            return false;
         }

         Subscription subscription = (Subscription)other;
         // All three fields must match, and trialDays is compared as a plain int.
         if(!Intrinsics.areEqual(this.productId, subscription.productId) || !Intrinsics.areEqual(this.period, subscription.period) || this.trialDays != subscription.trialDays) {
            return false;
         }
      }

      return true;
   }

   public int hashCode() {
      String id = this.productId;
      int periodHash = 0;
      int idHash;
      if(id != null) {
         idHash = id.hashCode();
      } else {
         idHash = 0;
      }

      int result = idHash * 31;
      Period2 periodValue = this.period;
      if(periodValue != null) {
         periodHash = periodValue.hashCode();
      }

      // The hash is ((idHash * 31) + periodHash) * 31 + trialDays, so a null id and period with 3
      // trial days gives 3. Enum hashCode is identity-based, so hashes of offers with a period can
      // differ between processes.
      return (result + periodHash) * 31 + this.trialDays;
   }

   public String toString() {
      return "Subscription(productId=" + this.productId + ", period=" + this.period + ", trialDays=" + this.trialDays + ")";
   }
}
