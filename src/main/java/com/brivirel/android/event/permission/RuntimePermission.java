/*
 * Checks a permission group by asking about each member permission. The group counts as granted
 * when at least one member returns 0 and none returns -2.
 */
package com.brivirel.android.event.permission;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

import java.util.Arrays;

class RuntimePermission extends Permission {

    private final String[] permissions;

    RuntimePermission(String name, String[] permissions) {
        super(name);
        this.permissions = permissions;
    }

    @Override
    public boolean isGranted(Context context) {
        // Starts false, so an empty member array counts as not granted. Traced examples: results
        // [-1, 0] give true, [0, -2] give false at the -2, and [-1, -1] give false.
        boolean resultGranted = false;
        for (String permission : permissions) {
            int granted = PermissionChecker.checkSelfPermission(context, permission);
            // -2 denies the whole group, 0 grants it
            if (granted == -2) {
                return false;
            }
            if (granted == 0) {
                resultGranted = true;
            }
        }

        return resultGranted;
    }

    @Override
    public String toString() {
        return "RuntimePermission{" +
                "mName='" + getName() + '\'' +
                ", mPermissions=" + Arrays.toString(permissions) +
                '}';
    }
}
