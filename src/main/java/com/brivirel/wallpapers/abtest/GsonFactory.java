/*
 * Builds a new default Gson on every invoke; SubscriptionConverter wraps it in a lazy, so only one
 * is ever made there.
 */
package com.brivirel.wallpapers.abtest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.google.gson.Gson;

final class GsonFactory extends Lambda implements Function0 {
   public static final GsonFactory INSTANCE = new GsonFactory();

   @Override
   public Object invoke() {
      return create();
   }

   public final Gson create() {
      return new Gson();
   }

   GsonFactory() {
      super(0);
   }
}
