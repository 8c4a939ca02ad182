/*
 * A ScreenDelegate registered in OfferScreensTest for FullOfferVariant under the screen id "Full".
 * When the screen is created, it fills the given FullOfferState with a header tint, two button
 * labels and three offers, then hands the state back through activity.onScreenReady. The tests
 * read its tint, plan titles and prices from the shown screen.
 */
package com.brivirel.sos.variant.full;

import android.os.Bundle;

import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.core.data.Period;
import com.brivirel.sos.variant.full.model.ButtonLabel;
import com.brivirel.sos.variant.full.model.Highlight;
import com.brivirel.sos.variant.full.model.OfferPlan;

import java.util.Arrays;

/** A full offer of the catalog's weekly (with trial), monthly and yearly plans. */
public class FullTestDelegate extends ScreenDelegate<FullOfferState> {

    @Override
    public String getScreenId() {
        return "Full";
    }

    @Override
    public void onScreenCreated(FullOfferState screen, Bundle savedInstanceState) {
        screen.header = new Highlight();
        // OfferScreensTest checks that the header's background has exactly this colour.
        screen.header.tint = 0xFF37474F;
        screen.style = new OfferPlan();
        screen.style.primary = new ButtonLabel();
        screen.style.secondary = new ButtonLabel();
        screen.style.secondary.text = "Buy";
        screen.offers = Arrays.asList(
                new Offer("com.brivirel.wallpapers.07d_03dt_0199", Period.WEEK, 1, true, 3),
                new Offer("com.brivirel.wallpapers.01m_0499", Period.MONTH, 1, false, 0),
                new Offer("com.brivirel.wallpapers.01y_1999", Period.YEAR, 1, false, 0));
        // Called last, so that the screen gets the state only once every field is set.
        activity.onScreenReady(screen);
    }
}
