// Stand-in for the Facebook SDK's FacebookSdk under the obfuscated name WallpapersApp calls: its automatic app-event logging switch.
package com.facebook;

/**
 * Keeps whether the SDK may log app events (installs, launches) on its own.
 */
public final class h {

    private static volatile boolean autoLogAppEventsEnabled = true;

    private h() {
    }

    /**
     * Turns automatic app-event logging on or off (FacebookSdk.setAutoLogAppEventsEnabled).
     */
    public static void a(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
