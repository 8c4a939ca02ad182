/*
 * Writes a value into an Rx preference only when the value is non-null, so that a field missing
 * from the loaded config leaves the stored value or the default unchanged.
 */
package com.brivirel.wallpapers.abtest;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.f2prateek.rx.preferences2.Preference;

final class PreferenceSetter extends Lambda implements Function2 {
   public static final PreferenceSetter INSTANCE = new PreferenceSetter();

   public Object invoke(Object preference, Object value) {
      this.<Object>set((Preference<Object>)preference, value);
      return Unit.INSTANCE;
   }

   public final <T> void set(Preference<T> preference, T value) {
      Intrinsics.checkParameterIsNotNull(preference, "preference");
      // Example: a config without "trial" gives a null trial, the write is skipped, and getTrial()
      // still returns its earlier or default offer.
      if(value != null) {
         preference.set(value);
      }

   }

   PreferenceSetter() {
      super(2);
   }
}
