/*
 * A ScreenDelegate that fills ScrollOfferData with the yearly product, a layout resource as its
 * offset and two feature titles, then hands the data back through activity.onScreenReady for
 * OfferScreensTest to read.
 */
package com.brivirel.sos.variant.scroll;

import android.os.Bundle;

import com.brivirel.sos.R;
import com.brivirel.sos.ScreenDelegate;

import java.util.Arrays;

/** A scroll offer of the catalog's yearly plan. */
public class ScrollTestDelegate extends ScreenDelegate<ScrollOfferData> {

    @Override
    public String getScreenId() {
        return "Scroll";
    }

    @Override
    public void onScreenCreated(ScrollOfferData screen, Bundle savedInstanceState) {
        screen.productId = "com.brivirel.wallpapers.01y_1999";
        screen.offset = new ScrollOffset();
        // The offset field holds a layout resource id.
        screen.offset.offset = R.layout.sos_variant_scroll_item_info;
        screen.featureTitles = Arrays.asList("No ads", "Every wallpaper");
        activity.onScreenReady(screen);
    }
}
