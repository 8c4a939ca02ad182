package com.brivirel.android.event.attribution;

import android.content.Context;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Who the user is for attribution: track id, installer, origin, attribution and subscription
 * details, in the private preferences file "attribution". Preferences hold no null values: a
 * missing value is stored as an empty string (see {@link #toPreferenceValue(String)}).
 */
public final class AttributionStore {

    private static AttributionStore instance;

    private final RxSharedPreferences preferences;

    private AttributionStore(Context context) {
        preferences = RxSharedPreferences.create(
                context.getSharedPreferences("attribution", Context.MODE_PRIVATE));
    }

    public static synchronized AttributionStore getInstance(Context context) {
        if (instance == null) {
            instance = new AttributionStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The value to store for value: value itself, or an empty string for null.
     */
    public static String toPreferenceValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * The attribution value for an AppsFlyer id.
     */
    public static String parse(String appsflyerId) {
        return toPreferenceValue(appsflyerId);
    }

    public Preference<String> ldTrackId() {
        return preferences.getString("ldtrackid", "");
    }

    /**
     * Package name of the store that installed the app.
     */
    public Preference<String> installer() {
        return preferences.getString("installer", "");
    }

    public Preference<String> getOrigin() {
        return preferences.getString("origin", "");
    }

    public Preference<String> getAttribution() {
        return preferences.getString("attribution", "");
    }

    /**
     * Subscription status shown to analytics, e.g. "Free" or "Paid Monthly".
     */
    public Preference<String> getSubscriptionStatusPreference(String defaultValue) {
        return preferences.getString("subscription_status", defaultValue);
    }

    public Preference<String> getProductIdPreference() {
        return preferences.getString("product_id", "");
    }
}
