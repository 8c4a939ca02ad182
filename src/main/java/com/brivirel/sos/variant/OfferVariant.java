package com.brivirel.sos.variant;

import android.os.Bundle;

import com.brivirel.sos.core.SosActivity;

/**
 * Variant object contains main characteristics and UI info for given offer variant
 */

public abstract class OfferVariant {

    public final Class<? extends SosActivity> screenClass;

    public OfferVariant(Class<? extends SosActivity> screenClass) {
        this.screenClass = screenClass;
    }

    /**
     * The key "screen variant" holds the concrete subclass name, not OfferVariant.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("screen variant", this.getClass().getName());
        return bundle;
    }

}
