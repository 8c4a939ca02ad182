/*
 * Stores a granted flag and a change counter for each permission in the private "sdk_perm"
 * preferences file, under keys prefixed "pg:" and "pg:counter:".
 */
package com.brivirel.android.event.permission;

import android.content.Context;
import android.content.SharedPreferences;

final class PermissionPreferences {

    private final SharedPreferences prefs;

    PermissionPreferences(Context context) {
        prefs = context.getSharedPreferences("sdk_perm", Context.MODE_PRIVATE);
    }

    boolean read(String key, boolean defaultValue) {
        return prefs.getBoolean("pg:" + key, defaultValue);
    }

    void write(String key, boolean granted) {
        prefs.edit().putBoolean("pg:" + key, granted).apply();
    }

    private int readCounter(String key) {
        return prefs.getInt("pg:counter:" + key, 0);
    }

    /**
     * Counting starts from a stored 0, so the first change returns 1. apply() writes to disk in
     * the background, but later reads already see the new value.
     */
    int incrementCounter(String key) {
        int next = readCounter(key) + 1;
        prefs.edit().putInt("pg:counter:" + key, next).apply();

        return next;
    }
}
