/*
 * Links the initial offer variant to the activity class that shows it, through the OfferVariant
 * constructor.
 */
package com.brivirel.sos.variant.initial;

import com.brivirel.sos.variant.OfferVariant;

public class InitialOfferVariant extends OfferVariant {

    public InitialOfferVariant() {
        super(VariantInitialOfferActivity.class);
    }
}
