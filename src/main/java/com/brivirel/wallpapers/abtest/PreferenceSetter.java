package com.brivirel.wallpapers.abtest;

import b.e.a.m;
import b.e.b.s;
import b.e.b.t;

import com.d.a.a.d_2;

final class PreferenceSetter extends t implements m {
   public static final PreferenceSetter INSTANCE = new PreferenceSetter();

   public Object invoke(Object preference, Object value) {
      this.<Object>set((d_2<Object>)preference, value);
      return b.t.a;
   }

   /**
    * A null value is ignored, so the preference keeps its previous or default value.
    */
   public final <T> void set(d_2<T> preference, T value) {
      s.b(preference, "preference");
      if(value != null) {
         preference.a(value);
      }

   }

   PreferenceSetter() {
      super(2);
   }
}
