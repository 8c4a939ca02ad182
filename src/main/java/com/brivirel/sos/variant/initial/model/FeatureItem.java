/*
 * Immutable row data for FeatureViewHolder: a drawable resource id and its text.
 */
package com.brivirel.sos.variant.initial.model;

public class FeatureItem {
    public final int iconRes;
    public final String text;

    public FeatureItem(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }
}
