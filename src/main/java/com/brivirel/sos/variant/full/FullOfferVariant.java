/*
 * Offer variant whose screen is VariantFullOfferActivity.
 */
package com.brivirel.sos.variant.full;

import com.brivirel.sos.variant.OfferVariant;

public class FullOfferVariant extends OfferVariant {

    public FullOfferVariant() {
        super(VariantFullOfferActivity.class);
    }

}
