/*
 * Implemented by fragments that can take back presses themselves; returning true stops further
 * back handling.
 */
package com.brivirel.wallpapers;

public interface BackPressHandler {

    boolean consumeBackPress();

}
