/*
 * Immutable styling for TrialButton: a title, three color resource ids for its left-to-right trial
 * gradient, and one solid color resource for its subscription look.
 */
package com.brivirel.sos.variant.initial.model;

public class TrialButtonData {
    public final String title;
    public final int startColor;
    public final int centerColor;
    public final int endColor;
    public final int color;

    public TrialButtonData(String title, int startColor, int centerColor, int endColor, int color) {
        this.title = title;
        this.startColor = startColor;
        this.centerColor = centerColor;
        this.endColor = endColor;
        this.color = color;
    }
}
