/*
 * Button label content: SubscriptionButton shows the text when it is set, otherwise the icon.
 */
package com.brivirel.sos.variant.full.model;

import android.graphics.drawable.Drawable;

public class ButtonLabel {
    public Drawable icon;
    public String text;
}
