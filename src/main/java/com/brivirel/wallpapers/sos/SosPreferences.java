package com.brivirel.wallpapers.sos;

import android.content.Context;
import android.content.SharedPreferences;

import b.e.a.a_2;
import b.e.b.p;
import b.e.b.s;
import b.e.b.t;
import b.e.b.w;
import b.e.b.y;
import b.f_2;
import b.g.f;
import b.g_2;

import com.brivirel.wallpapers.keys.KeyGenerator;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Holds the offer-related flags in one shared-preferences file, exposed as reactive Preference
 * objects.
 */
public final class SosPreferences {

    static final f[] delegatedProperties = {
            (f) y.a(new w(y.a(SosPreferences.class), "sharedPreferences",
                    "getSharedPreferences()Landroid/content/SharedPreferences;")),
            (f) y.a(new w(y.a(SosPreferences.class), "rxPreferences",
                    "getRxPreferences()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;"))
    };
    @Deprecated
    public static final Companion companion = new Companion(null);
    /**
     * keyGenerator is declared first because static initializers run in order, and
     * startAppShownKey needs it.
     */
    public final static KeyGenerator keyGenerator = new KeyGenerator();
    /**
     * The key is generated once per class load. Every instance reads and writes the same entry.
     */
    private final static String startAppShownKey = keyGenerator.nextKey();

    private final f_2 sharedPreferencesDelegate;
    private final f_2 rxPreferencesDelegate;


    /**
     * Returns false while the key has never been written.
     */
    public final Preference<Boolean> isStartAppShown() {
        Preference<Boolean> preference =
                getRxPreferences().getBoolean(startAppShownKey, false);
        s.a(preference, "rxPreferences.getBoolean\u2026_START_APP_SHOWED, false)");
        return preference;
    }

    public SosPreferences(Context context) {
        s.b(context, "context");
        this.sharedPreferencesDelegate = g_2.a(new SharedPrefsProvider(context));
        // Wraps the shared preferences once they are first needed
        final class RxPrefsProvider extends t implements a_2 {
            /**
             * Building the reactive wrapper also reads the shared preferences, so the first use
             * creates both.
             */
            @Override
            public Object invoke() {
                return createRxPreferences();
            }

            public final RxSharedPreferences createRxPreferences() {
                return RxSharedPreferences.create(SosPreferences.sharedPreferencesOf(SosPreferences.this));
            }

            RxPrefsProvider() {
                super(0);
            }
        }
        this.rxPreferencesDelegate = g_2.a(new RxPrefsProvider());
    }

    /**
     * Static accessor that lets the local provider class reach the private getter.
     */
    public static final SharedPreferences sharedPreferencesOf(SosPreferences preferences) {
        return preferences.getSharedPreferences();
    }

    private final SharedPreferences getSharedPreferences() {
        f_2 lazy = sharedPreferencesDelegate;
        f property = delegatedProperties[0];
        return (SharedPreferences) lazy.a();
    }

    private final RxSharedPreferences getRxPreferences() {
        f_2 lazy = rxPreferencesDelegate;
        f property = delegatedProperties[1];
        return (RxSharedPreferences) lazy.a();
    }

    private static final class Companion {
        public Companion(p marker) {
            this();
        }

        private Companion() {
        }
    }

}
