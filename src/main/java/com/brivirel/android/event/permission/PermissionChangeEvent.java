/*
 * Builds a "Permission Change" event with the permission name, a Yes/No state, a source label and
 * the running change counter, all stored as strings.
 */
package com.brivirel.android.event.permission;

import com.brivirel.android.event.Event;

class PermissionChangeEvent extends Event {

    PermissionChangeEvent(String key, boolean isGranted, int source, int counter) {
        super("Permission Change", "Permission");
        mData.putString("Permission", key);
        mData.putString("State", isGranted ? "Yes" : "No");
        mData.putString("Source", sourceName(source));
        mData.putString("Counter", String.valueOf(counter));
    }

    /**
     * PermissionTracker passes 0 for its initial check and for ordinary resumes, and 1 when the
     * state before a resume was 200; any other value maps to Custom.
     */
    private String sourceName(int source) {
        switch (source) {
            case 0:
                return "Settings";
            case 1:
                return "Runtime";
            default:
                return "Custom";
        }
    }
}
