/*
 * Keeps SOS-related flags in a private SharedPreferences file and exposes them as reactive
 * Preference objects. Two Lazy values are chained: the RxSharedPreferences wrapper is built on
 * first read from the SharedPreferences, which in turn opens the file through SharedPrefsProvider.
 * Nothing touches storage until isStartAppShown is first called. The start-app key comes from a
 * static KeyGenerator when the class loads, so every instance shares it.
 */
package com.brivirel.wallpapers.sos;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.brivirel.wallpapers.keys.KeyGenerator;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class SosPreferences {

    static final KProperty[] delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SosPreferences.class), "sharedPreferences",
                    "getSharedPreferences()Landroid/content/SharedPreferences;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SosPreferences.class), "rxPreferences",
                    "getRxPreferences()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;"))
    };
    @Deprecated
    public static final Companion companion = new Companion(null);
    /**
     * Static initialisers run in textual order, so this must stay above startAppShownKey or
     * nextKey would be called on null.
     */
    public final static KeyGenerator keyGenerator = new KeyGenerator();
    /**
     * Generated once per class load, so all instances read and write the same entry.
     */
    private final static String startAppShownKey = keyGenerator.nextKey();

    private final Lazy sharedPreferencesDelegate;
    private final Lazy rxPreferencesDelegate;


    /**
     * Returns a Preference bound to the generated key with default false, so it reads false until
     * something is stored; the first call triggers both lazy initialisations.
     */
    public final Preference<Boolean> isStartAppShown() {
        Preference<Boolean> preference =
                getRxPreferences().getBoolean(startAppShownKey, false);
        Intrinsics.checkExpressionValueIsNotNull(preference, "rxPreferences.getBoolean\u2026_START_APP_SHOWED, false)");
        return preference;
    }

    public SosPreferences(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Only the context is captured here; the file is opened when the lazy is first read.
        this.sharedPreferencesDelegate = LazyKt.lazy(new SharedPrefsProvider(context));
        // Wraps the shared preferences once they are first needed
        final class RxPrefsProvider extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return createRxPreferences();
            }

            public final RxSharedPreferences createRxPreferences() {
                // Reads the enclosing instance's SharedPreferences through sharedPreferencesOf,
                // which forces that lazy first, so the wrapper always sits on the same file.
                return RxSharedPreferences.create(SosPreferences.sharedPreferencesOf(SosPreferences.this));
            }

            RxPrefsProvider() {
                super(0);
            }
        }
        this.rxPreferencesDelegate = LazyKt.lazy(new RxPrefsProvider());
    }

    /**
     * Static bridge that the local provider uses to reach the private getter of a given instance.
     */
    public static final SharedPreferences sharedPreferencesOf(SosPreferences preferences) {
        return preferences.getSharedPreferences();
    }

    private final SharedPreferences getSharedPreferences() {
        Lazy lazy = sharedPreferencesDelegate;
        KProperty property = delegatedProperties[0];
        return (SharedPreferences) lazy.getValue();
    }

    private final RxSharedPreferences getRxPreferences() {
        Lazy lazy = rxPreferencesDelegate;
        KProperty property = delegatedProperties[1];
        return (RxSharedPreferences) lazy.getValue();
    }

    private static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
