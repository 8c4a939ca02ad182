// Stand-in for the Facebook SDK's FacebookSdk (facebook-core): whether the SDK is set up.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The Facebook SDK's set-up state. The SDK counts as initialized once {@link #sdkInitialize} has
 * found the app id in the manifest's meta-data; FacebookInitProvider runs it at process start.
 */
public final class FacebookSdk {

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            initialized = info.metaData != null && info.metaData.getString("com.facebook.sdk.ApplicationId") != null;
        } catch (PackageManager.NameNotFoundException e) {
            initialized = false;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
