/*
 * Immutable button title and color resource id for SubscriptionButton.setContent.
 */
package com.brivirel.sos.variant.initial.model;

public class ButtonLabel {
    public final String title;
    public final int colorRes;

    public ButtonLabel(String title, int colorRes) {
        this.title = title;
        this.colorRes = colorRes;
    }
}
