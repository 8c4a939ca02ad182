/*
 * Keeps integer ad parameters in a private SharedPreferences file named "ad_params". getInstance
 * always returns the same object, built through the holder idiom. Each read and write takes a
 * Context, but only the first call uses it, to open the file and cache the handle.
 */
package com.brivirel.wallpapers.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdParamsStorage {

    private SharedPreferences prefs;

    public static AdParamsStorage getInstance() {
        return Holder.instance;
    }

    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ad_params", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public int readInt(Context context, String key, int defVal) {
        return getPrefs(context).getInt(key, defVal);
    }

    public void writeInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    private static class Holder {
        private static final AdParamsStorage instance = new AdParamsStorage();
    }
}
