/*
 * Display text for an offer: a title, a primary label for the trial look and a secondary label for
 * the regular look.
 */
package com.brivirel.sos.variant.full.model;

public class OfferPlan {
    public String title;
    public ButtonLabel primary;
    public ButtonLabel secondary;
}
