/*
 * Data for one feature row: a drawable resource id and caption text.
 */
package com.brivirel.sos.variant.full.model;

import android.support.annotation.DrawableRes;

public class FeatureItem {
    public @DrawableRes
    int iconRes;
    public String text;
}
