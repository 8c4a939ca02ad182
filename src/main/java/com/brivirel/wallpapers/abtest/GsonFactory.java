package com.brivirel.wallpapers.abtest;

import b.e.b.t;

import com.google.gson.Gson;

final class GsonFactory extends t implements b.e.a.a_2 {
   public static final GsonFactory INSTANCE = new GsonFactory();

   @Override
   public Object invoke() {
      return create();
   }

   /**
    * Builds a Gson with default settings on every call.
    */
   public final Gson create() {
      return new Gson();
   }

   GsonFactory() {
      super(0);
   }
}
