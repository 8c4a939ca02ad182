package com.brivirel.android.houston.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

/**
 * Container class for holding a device's data.
 * Interaction with {@link AdvertisingIdClient} hides here too.
 * <p>
 */
class DeviceInfo {

    private String packageName;
    private String versionName;
    private String advertisingId;

    /**
     * packageName is assigned before the lookup, so it survives a failed lookup. In that case
     * versionName stays null.
     */
    DeviceInfo(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            packageName = context.getPackageName();
            versionName = pm.getPackageInfo(packageName, 0 /* flags */).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * @param context {@link Context}
     * @throws Exception limit Ad tracking is enabled
     */
    void loadAdvertisingId(Context context) throws Exception {
        // This call blocks on Play services, so it must not run on the main thread.
        final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        // With limited ad tracking the id stays null and the caller gets an exception.
        if (adInfo.isLimitAdTrackingEnabled()) {
            throw new Exception("LimitAdTrackingEnabled");
        }
        advertisingId = adInfo.getId();
    }

    /**
     * @return packageName
     */
    String getPackageName() {
        return packageName;
    }

    /**
     * @return versionName
     */
    String getVersionName() {
        return versionName;
    }

    /**
     * @return Build.VERSION.RELEASE;
     */
    String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return Build.MODEL
     */
    String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * @return {@link Locale#toString()}
     */
    String getDeviceLang() {
        // With a US English default locale this gives "en_US", while getDeviceCountry gives "US".
        return Locale.getDefault().toString();
    }

    /**
     * @return {@link Locale#getCountry()}
     */
    String getDeviceCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * @return Advertising id
     */
    String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * @return Houston version in major.minor.patch format
     */
    String getSdkVersion() { return "1.23.0"; }
}
