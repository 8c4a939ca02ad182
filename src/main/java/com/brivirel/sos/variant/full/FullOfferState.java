/*
 * State the full-offer activity reads in onScreenReady: header highlight, close-button alignment,
 * button style, offers and feature items for the list.
 */
package com.brivirel.sos.variant.full;

import com.brivirel.sos.SosScreen;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.variant.full.model.Alignment;
import com.brivirel.sos.variant.full.model.FeatureItem;
import com.brivirel.sos.variant.full.model.Highlight;
import com.brivirel.sos.variant.full.model.OfferPlan;

import java.util.ArrayList;
import java.util.List;

public class FullOfferState extends SosScreen {
    Highlight header;
    Alignment alignment;
    OfferPlan style;
    List<Offer> offers;
    List<FeatureItem> products = new ArrayList<>();
}
