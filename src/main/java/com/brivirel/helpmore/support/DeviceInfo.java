/*
 * Builds a plain-text report of app version, OS and device details. The report is led by three
 * newlines and a dashed divider line.
 */
package com.brivirel.helpmore.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceInfo {
    static public String getDeviceInfo(Context context) {
        // Each field sits on its own line. The kernel version is paired with the incremental
        // build, and the device with its manufacturer.
        return "\n\n\n" +
                "--------\n" +
                "App version: " + getAppVersion(context) +
                "\nOS Version: " + System.getProperty("os.version") + " [" + android.os.Build.VERSION.INCREMENTAL + "]" +
                "\nAndroid Version: " + android.os.Build.VERSION.RELEASE +
                "\nOS API Level: " + android.os.Build.VERSION.SDK_INT +
                "\nDevice: " + android.os.Build.DEVICE + " [" + android.os.Build.MANUFACTURER + "]" +
                "\nModel: " + android.os.Build.MODEL + " [" + android.os.Build.PRODUCT + "]";
    }

    static public String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version is formatted as "versionName (versionCode)", for example "2.1 (21)" for
        // versionName 2.1 and versionCode 21.
        return info.versionName + " (" + info.versionCode + ")";
    }
}
