/*
 * Rx filter that passes only non-empty strings, so the empty default track id is skipped until a
 * real one is stored.
 */
package com.brivirel.wallpapers.abtest;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Predicate;

final class NonEmptyPredicate<T> implements Predicate {
   public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

   public final boolean isValid(String ldTrackId) {
      Intrinsics.checkParameterIsNotNull(ldTrackId, "ldTrackId");
      return !TextUtils.isEmpty(ldTrackId);
   }

    /**
     * The cast throws for non-String items, and a null item makes the parameter check throw.
     */
    public boolean test(Object value) {
      return this.isValid((String)value);
   }
}
