/*
 * Two-value enum naming a left or a right side.
 */
package com.brivirel.sos.variant.initial.model;

public enum Side {
    LEFT, RIGHT
}
