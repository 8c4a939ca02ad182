/*
 * Builds a "Foreground Session" event holding one "Permission <name>" entry set to Yes or No. It
 * keeps the same key/value pair so PermissionTracker can reuse it as a user property.
 */
package com.brivirel.android.event.permission;

import android.util.Pair;

import com.brivirel.android.event.Event;

class ForegroundPermissionEvent extends Event {

    private final Pair<String, String> pair;

    ForegroundPermissionEvent(String permission, boolean isGranted) {
        super("Foreground Session");
        pair = new Pair<>("Permission " + permission, isGranted ? "Yes" : "No");
        mData.putString(pair.first, pair.second);
    }

    Pair<String, String> getPair() {
        return pair;
    }
}
