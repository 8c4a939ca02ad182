/*
 * Stores the track id and attribution JSON in the private "houston" SharedPreferences; getters
 * return null when a value is unset, and setters use apply, which updates memory at once and
 * writes to disk asynchronously.
 */
package com.brivirel.android.houston;

import android.content.Context;
import android.content.SharedPreferences;

class HoustonPreferences {

    private final SharedPreferences prefs;

    HoustonPreferences(Context context) {
        prefs = context.getSharedPreferences("houston", Context.MODE_PRIVATE);
    }

    String getLdTrackId() {
        return prefs.getString("ldtrackid", null);
    }

    String getAttribution() {
        return prefs.getString("attr", null);
    }

    void setLdTrackId(String ldTrackId) {
        prefs.edit().putString("ldtrackid", ldTrackId).apply();
    }

    void setAttribution(String attribution) {
        prefs.edit().putString("attr", attribution).apply();
    }
}
