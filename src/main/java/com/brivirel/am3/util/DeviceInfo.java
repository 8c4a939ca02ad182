/*
 * Builds one holder of the app's own package info, on the first getInstance, from the context that
 * Core.init stored, so Core.init must run before that first call; am3's reports read the version
 * and language from it.
 */
package com.brivirel.am3.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivirel.am3.stats.Core;

import java.util.Locale;

/**
 * What am3 reports about the app's install: package info, version code and language.
 */
public final class DeviceInfo {

    private static DeviceInfo instance;

    private final PackageInfo packageInfo;

    private DeviceInfo(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
            // A failed lookup leaves an empty PackageInfo, so getVersionCode gives 0 and
            // versionName is null rather than throwing.
            info = new PackageInfo();
        }
        packageInfo = info;
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo(Core.getContext());
        }
        return instance;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    /**
     * The device language and country, e.g. "en_US".
     */
    public String getLanguage() {
        // Read on every call, so a locale change made after creation shows here.
        return Locale.getDefault().toString();
    }
}
