package com.brivirel.sos;

import android.net.Uri;

import com.brivirel.sos.variant.OfferVariant;

/**
 * Returning null means no screen is started for the request.
 */
public interface VariantChooser {

    /**
     * Either spot or deepLink param should be specified. deepLink has priority over
     * spot if both specified.
     *
     * @param spot spot name, may be null
     * @param deepLink deep link uri, may be null
     */
    OfferVariant chooseVariant(String spot, Uri deepLink);
}
