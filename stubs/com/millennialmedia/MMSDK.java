// Stand-in for the Millennial Media SDK: SDK start and settings.
package com.millennialmedia;

import android.app.Application;

public final class MMSDK {

    private static volatile boolean initialized;
    private static AppInfo appInfo;
    private static boolean locationEnabled;

    private MMSDK() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        initialized = true;
    }

    /**
     * This value and the location setting are only stored; nothing here reads them, unlike the
     * real SDK, which uses them.
     */
    public static void setAppInfo(AppInfo info) throws MMException {
        checkInitialized();
        appInfo = info;
    }

    public static void setLocationEnabled(boolean enabled) throws MMException {
        checkInitialized();
        locationEnabled = enabled;
    }

    static void checkInitialized() throws MMException {
        if (!initialized) {
            throw new MMException("MMSDK is not initialized");
        }
    }
}
