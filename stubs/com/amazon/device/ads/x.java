// Stand-in for the Amazon Mobile Ads SDK (obfuscated): AdRegistration.
package com.amazon.device.ads;

public final class x {

    private static volatile String appKey;

    private x() {
    }

    /** setAppKey: the app's key, needed before any ad loads. */
    public static void a(String key) {
        appKey = key;
    }

    static String getAppKey() {
        return appKey;
    }
}
