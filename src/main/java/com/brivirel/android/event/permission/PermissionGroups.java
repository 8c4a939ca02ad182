/*
 * Maps Android runtime permission groups to the manifest permissions each one holds and answers
 * lookups both ways. The map is filled once in the static initializer and not changed afterwards
 * by this class. groupOf scans the groups in insertion order and returns the first one that lists
 * the permission. permissionsOf looks a group name up directly.
 */
package com.brivirel.android.event.permission;

import android.Manifest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Android runtime permission groups, under the names used in events and user properties, with
 * the manifest permissions each group holds.
 */
final class PermissionGroups {

    /**
     * LinkedHashMap keeps the put order, which fixes the order groupOf searches the nine groups
     * in.
     */
    private static final Map<String, String[]> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put("Calendar", new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR});
        GROUPS.put("Camera", new String[]{
                Manifest.permission.CAMERA});
        GROUPS.put("Contacts", new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS});
        GROUPS.put("Location", new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
        GROUPS.put("Microphone", new String[]{
                Manifest.permission.RECORD_AUDIO});
        GROUPS.put("Phone", new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS});
        GROUPS.put("Sensors", new String[]{
                Manifest.permission.BODY_SENSORS});
        GROUPS.put("SMS", new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS});
        GROUPS.put("Storage", new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private PermissionGroups() {
    }

    /**
     * @return the group that holds manifestPermission, or "Unknown" for a permission outside the
     * runtime groups
     */
    static String groupOf(String manifestPermission) {
        // This is a linear scan. For example, groupOf(CALL_PHONE) passes Calendar, Camera,
        // Contacts, Location and Microphone, then matches the second entry of Phone and returns
        // "Phone".
        for (Map.Entry<String, String[]> group : GROUPS.entrySet()) {
            for (String permission : group.getValue()) {
                // The call goes through the stored constant, so a null argument matches nothing
                // and ends at "Unknown" rather than throwing.
                if (permission.equals(manifestPermission)) {
                    return group.getKey();
                }
            }
        }

        return "Unknown";
    }

    /**
     * @return the manifest permissions of group, empty for an unknown group
     */
    static String[] permissionsOf(String group) {
        String[] permissions = GROUPS.get(group);
        // A missing name, null included, gives a new empty array instead of null, so callers can
        // loop without a check. For example, "Bluetooth" yields length 0.
        return permissions != null ? permissions : new String[0];
    }
}
