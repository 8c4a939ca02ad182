/*
 * Static accessors for app settings stored in the default SharedPreferences, each key read from a
 * string resource. Setters use apply, so the new value is visible in memory at once and written to
 * disk asynchronously. Unset values fall back to false, to the pref_default_category_value and
 * pref_default_timing_value strings, or to an empty string for the content update time.
 */
package com.brivirel.wallpapers.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivirel.wallpapers.R;

public class AppPrefs {

    public static boolean isRandomEnabled(Context context) {
        // Each call fetches the preferences again; Android caches the instance per file name, so
        // the repeated lookup is cheap.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean(context.getString(R.string.random_enabled_key), false);
    }

    public static void setRandomEnabled(Context context, boolean isEnabled) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putBoolean(context.getString(R.string.random_enabled_key), isEnabled).apply();
    }

    public static boolean isGdprInitialized(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The gdpr_initialized resource string serves directly as the key, unlike the names ending
        // in _key.
        return shared.getBoolean(context.getString(R.string.gdpr_initialized), false);
    }

    public static void setGdprInitialized(Context context, boolean isEnabled) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putBoolean(context.getString(R.string.gdpr_initialized), isEnabled).apply();
    }

    public static String getCategory(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString(context.getString(R.string.pref_category_key), context.getString(R.string.pref_default_category_value));
    }

    public static String getTiming(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString(context.getString(R.string.pref_timing_key), context.getString(R.string.pref_default_timing_value));
    }

    public static String getContentUpdateTime(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString(context.getString(R.string.pref_content_update_time_key), "");
    }

    public static void setContentUpdateTime(Context context, String content) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Putting a null content removes the key, so getContentUpdateTime then returns the empty
        // default again.
        shared.edit().putString(context.getString(R.string.pref_content_update_time_key), content).apply();
    }

    public static boolean isInstallSourceSent(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean(context.getString(R.string.install_source_sent), false);
    }

    public static void setInstallSourceSent(Context context, boolean isSent) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putBoolean(context.getString(R.string.install_source_sent), isSent).apply();
    }
}
