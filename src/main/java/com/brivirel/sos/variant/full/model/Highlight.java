/*
 * Plain holder pairing a title and an icon with a tint given as a packed ARGB color.
 */
package com.brivirel.sos.variant.full.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class Highlight {
    public String title;
    public Drawable icon;
    @ColorInt
    public int tint;
}
