/*
 * Names two horizontal sides, left and right.
 */
package com.brivirel.sos.variant.full.model;

public enum Alignment {
    LEFT,
    RIGHT
}
