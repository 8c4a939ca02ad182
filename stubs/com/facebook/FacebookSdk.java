// Stand-in for the Facebook SDK's FacebookSdk (facebook-core): whether the SDK is set up.
package com.facebook;

import android.content.Context;

/**
 * The Facebook SDK's set-up state. The SDK counts as initialized once {@link #sdkInitialize} has
 * run (the real SDK runs it from its own content provider at process start).
 */
public final class FacebookSdk {

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
