/*
 * Screen configuration for the initial offer variant, filled through chained setters that each
 * store one value and return this. The activity casts its screen to this type and reads the
 * package-private fields directly. The primary plan's sku is always requested and bought, while
 * the secondary plan is used only when it is non-null. The hasTrial and hasDiscount flags change
 * how the activity binds its two buttons.
 */
package com.brivirel.sos.variant.initial;

import com.brivirel.sos.SosScreen;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.variant.initial.model.ButtonLabel;
import com.brivirel.sos.variant.initial.model.FeatureItem;
import com.brivirel.sos.variant.initial.model.Side;
import com.brivirel.sos.variant.initial.model.TrialButtonData;

import java.util.ArrayList;
import java.util.List;

public class InitialOfferParams extends SosScreen {


    /**
     * Required: the activity reads its sku without a null check when it builds product ids and
     * when the trial button is clicked.
     */
    Offer primaryPlan;
    /**
     * Optional: when it is null, the subscription button is hidden and its clicks do nothing.
     */
    Offer secondaryPlan;

    /**
     * Defaults to an empty list, so the feature list shows no rows when setFeatures is not called.
     */
    List<FeatureItem> features = new ArrayList<>();
    String title;
    ButtonLabel subscription;
    TrialButtonData product;
    /**
     * When it is null, the close button keeps the position set in the layout file.
     */
    Side closeAlignment;
    boolean hasTrial;
    boolean hasDiscount;


    public InitialOfferParams setPrimaryPlan(Offer plan) {
        this.primaryPlan = plan;
        return this;
    }

    public InitialOfferParams setFeatures(List<FeatureItem> items) {
        this.features = items;
        return this;
    }

    public InitialOfferParams setSubscription(ButtonLabel data) {
        this.subscription = data;
        return this;
    }

    public InitialOfferParams setSecondaryPlan(Offer secondaryPlan) {
        this.secondaryPlan = secondaryPlan;
        return this;
    }

    public InitialOfferParams setProduct(TrialButtonData data) {
        this.product = data;
        return this;
    }

    public InitialOfferParams setTrial(boolean hasTrial) {
        this.hasTrial = hasTrial;
        return this;
    }

    public InitialOfferParams setDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
        return this;
    }

    public InitialOfferParams setCloseAlignment(Side side) {
        this.closeAlignment = side;
        return this;
    }
}
