/*
 * Maps a name to a permission: "Notifications" becomes the notification check, and any other name
 * becomes a runtime permission over the members that PermissionGroups lists for it.
 */
package com.brivirel.android.event.permission;

class PermissionFactory {
    static Permission create(String permission) {
        switch (permission) {
            case "Notifications":
                return new NotificationsPermission();
            default:
                return new RuntimePermission(permission, PermissionGroups.permissionsOf(permission));
        }
    }
}
