/*
 * Base for a tracked permission identified by its name; subclasses decide whether it is granted.
 * Two instances are equal when they have the same class and the same name.
 */
package com.brivirel.android.event.permission;

import android.content.Context;

abstract class Permission {

    final String name;

    Permission(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Permission{" +
                "mName='" + name + '\'' +
                '}';
    }

    /**
     * Used by PermissionTracker as the assumed stored state before any value is saved. With false,
     * a permission that is already granted counts as a change on its first check.
     */
    public boolean isSpecial() {
        return false;
    }

    abstract boolean isGranted(Context context);
}
