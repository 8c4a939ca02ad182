package com.brivirel.android.sessiontracker;

import android.content.Context;

/**
 * Holds the application context for code that runs outside any component, such as the billing
 * classes.
 */
public final class AppSession {

    private static Context context;

    /**
     * Keeps the application context. {@link com.brivirel.android.BaseApplication} calls this
     * before anything else at start.
     */
    public static void init(Context context) {
        AppSession.context = context.getApplicationContext();
    }

    /**
     * @return the application context, or <code>null</code> before {@link #init(Context)}
     */
    public static Context getContext() {
        return context;
    }

    private AppSession() {
        // static only
    }
}
