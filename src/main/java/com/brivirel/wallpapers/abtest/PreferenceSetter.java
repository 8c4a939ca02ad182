package com.brivirel.wallpapers.abtest;

import b.e.a.m;
import b.e.b.s;
import b.e.b.t;

import com.f2prateek.rx.preferences2.Preference;

final class PreferenceSetter extends t implements m {
   public static final PreferenceSetter INSTANCE = new PreferenceSetter();

   public Object invoke(Object preference, Object value) {
      this.<Object>set((Preference<Object>)preference, value);
      return b.t.a;
   }

   /**
    * A null value is ignored, so the preference keeps its previous or default value.
    */
   public final <T> void set(Preference<T> preference, T value) {
      s.b(preference, "preference");
      if(value != null) {
         preference.set(value);
      }

   }

   PreferenceSetter() {
      super(2);
   }
}
