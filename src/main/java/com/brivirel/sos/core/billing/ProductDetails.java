package com.brivirel.sos.core.billing;

import com.anjlab.android.iab.v3.SkuDetails;

/**
 * Facade for {@link SkuDetails} with trial availability info.
 */
public class ProductDetails {

    /**
     * Both fields are final, so an instance never changes after construction.
     */
    public final SkuDetails details;
    public final boolean trialAvailable;

    public ProductDetails(SkuDetails details, boolean trialAvailable) {
        this.details = details;
        this.trialAvailable = trialAvailable;
    }
}
