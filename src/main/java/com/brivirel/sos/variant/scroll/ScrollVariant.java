/*
 * Offer variant that hands VariantScrollOfferActivity's class to OfferVariant.
 */
package com.brivirel.sos.variant.scroll;

import com.brivirel.sos.variant.OfferVariant;

public class ScrollVariant extends OfferVariant {

    public ScrollVariant() {
        super(VariantScrollOfferActivity.class);
    }
}
