/*
 * Treats notifications as a permission that is granted when the app's notifications are enabled.
 */
package com.brivirel.android.event.permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

class NotificationsPermission extends Permission {

    NotificationsPermission() {
        super("Notifications");
    }

    @Override
    public boolean isGranted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Returning true makes the tracker assume a granted state before anything is stored, so it
     * logs a change only when notifications are disabled.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }
}
