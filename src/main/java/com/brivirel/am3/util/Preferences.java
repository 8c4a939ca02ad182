package com.brivirel.am3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.am3.stats.Core;

/**
 * am3's own preferences file, "am3". Reads and writes that must not interleave with a database
 * task lock on the object {@link #get()} returns.
 */
public enum Preferences {
    INSTANCE;

    private SharedPreferences preferences;

    public synchronized SharedPreferences get() {
        if (preferences == null) {
            preferences = Core.getContext().getSharedPreferences("am3", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
