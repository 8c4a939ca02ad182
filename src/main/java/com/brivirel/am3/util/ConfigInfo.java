package com.brivirel.am3.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brivirel.am3.settings.values.StingyUsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and install facts sent with the device info: Android version, app version, screen
 * density, installer, and whether the user counts as stingy under the config's rule.
 */
public final class ConfigInfo {

    private ConfigInfo() {
    }

    /**
     * stingy may be null (the config has no such parameter): then "stingy" is left out.
     */
    public static Object collect(Context context, StingyUsers stingy, DeviceInfo deviceInfo) throws JSONException {
        JSONObject info = new JSONObject();
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            Logger.exception(e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("sdk", Build.VERSION.SDK_INT);
        info.put("versionName", deviceInfo.getPackageInfo().versionName);
        info.put("versionCode", deviceInfo.getVersionCode());
        info.put("density", metrics.densityDpi);
        info.put("installer", installer == null ? "" : installer);
        if (stingy != null) {
            info.put("stingy", stingy.isStingy(installer));
        }
        return info;
    }
}
