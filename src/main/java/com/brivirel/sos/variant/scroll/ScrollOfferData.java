/*
 * Screen data for the scroll variant: the list items, the header offset and anchor, the product id
 * and the feature titles. VariantScrollOfferActivity reads them in showOffer and getProductIds.
 */
package com.brivirel.sos.variant.scroll;

import com.brivirel.sos.SosScreen;

import java.util.ArrayList;
import java.util.List;

public class ScrollOfferData extends SosScreen {
    List<ScrollOfferItem> items = new ArrayList<>();
    ScrollOffset offset;
    String productId;
    List<String> featureTitles = new ArrayList<>();
    /**
     * Defaults to TOP_LEFT; only BOTTOM_CENTER adds a close item at the end of the list.
     */
    Anchor anchor = Anchor.TOP_LEFT;
    private final VariantScrollOfferActivity activity;

    ScrollOfferData(VariantScrollOfferActivity activity) {
        this.activity = activity;
    }

    public enum Anchor {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_CENTER
    }
}
