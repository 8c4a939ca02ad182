/*
 * Activity for the initial offer screen. It shows a title, a non-scrolling feature list, a trial
 * button for the primary plan, an optional subscription button for the secondary plan, and a close
 * button. createScreen supplies an InitialOfferParams. When the screen is ready, bindState binds
 * the views without product data. After product details load, onProductsLoaded matches them to the
 * plans by sku and rebinds the title and buttons. Every handler casts getScreen() to
 * InitialOfferParams, so the screen has to be of that type.
 */
package com.brivirel.sos.variant.initial;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.SosScreen;
import com.brivirel.sos.core.SosActivity;
import com.brivirel.sos.core.billing.ProductDetails;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.core.data.ProductOffer;
import com.brivirel.sos.variant.initial.model.ButtonLabel;
import com.brivirel.sos.variant.initial.model.FeatureItem;
import com.brivirel.sos.variant.initial.model.Side;
import com.brivirel.sos.variant.initial.adapter.FeatureAdapter;
import com.brivirel.sos.variant.initial.view.SubscriptionButton;
import com.brivirel.sos.variant.initial.view.TrialButton;

import java.util.ArrayList;
import java.util.List;

public class VariantInitialOfferActivity extends SosActivity {


    private ConstraintLayout rootLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TrialButton trialButton;
    private SubscriptionButton subscriptionButton;
    private View closeButton;

    @Override
    public void onScreenReady(SosScreen screen) {
        // Assumes the screen is an InitialOfferParams, as built by createScreen.
        bindState((InitialOfferParams) screen);
    }

    @Override
    protected SosScreen createScreen() {
        // Delegates to initBilling, which a subclass can override to return a different params
        // object.
        return initBilling();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sos_variant_intial_activity);

        this.rootLayout = findViewById(R.id.constraintLayout);
        this.titleView = findViewById(R.id.titleTextView);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.trialButton = findViewById(R.id.trialButton);
        this.subscriptionButton = findViewById(R.id.subscriptionButton);
        this.closeButton = findViewById(R.id.closeButton);

        // The close listener is set only in bindState, so close clicks before the screen is ready
        // do nothing.
        trialButton.setOnClickListener(this::onTrialClick);
        subscriptionButton.setOnClickListener(this::onSubscriptionClick);
    }

    private void onTrialClick(View view) {
        // A purchase starts when billing is either ready or initialized; otherwise the click does
        // nothing.
        if (getBilling().isBillingReady() || getBilling().isInitialized()) {
            String sku = ((InitialOfferParams) getScreen()).primaryPlan.sku;
            getBilling().purchase(sku);
            // The delegate is notified after the purchase starts, with the same sku.
            getScreenDelegate().onSubscriptionClicked(sku, getScreenId(), getSource());
        }
    }

    private void onSubscriptionClick(View view) {
        // A null secondary plan makes this click do nothing.
        if (((InitialOfferParams) getScreen()).secondaryPlan != null && (getBilling().isBillingReady() || getBilling().isInitialized())) {
            String sku = ((InitialOfferParams) getScreen()).secondaryPlan.sku;
            getBilling().purchase(sku);
            getScreenDelegate().onSubscriptionClicked(sku, getScreenId(), getSource());
        }
    }

    protected InitialOfferParams initBilling() {
        return new InitialOfferParams();
    }

    @Override
    protected List<String> getProductIds() {
        // The primary sku comes first and the secondary sku is added only if it is configured;
        // primaryPlan must be set.
        List<String> productIds = new ArrayList<>();
        Offer secondary = ((InitialOfferParams) getScreen()).secondaryPlan;
        productIds.add(((InitialOfferParams) getScreen()).primaryPlan.sku);
        if (secondary != null) {
            productIds.add(secondary.sku);
        }
        return productIds;
    }

    @Override
    protected void onProductsLoaded(List products) {
        Offer secondary = ((InitialOfferParams) getScreen()).secondaryPlan;
        Offer primary = ((InitialOfferParams) getScreen()).primaryPlan;

        ProductOffer trial = null;
        ProductOffer subscription = null;

        // The base passes a raw List, and each element is cast to ProductDetails.
        for (ProductDetails details : (List<ProductDetails>) products) {
            if (details.details.a.equals(primary.sku)) {
                trial = new ProductOffer(details, primary);
            } else if (secondary != null && details.details.a.equals(secondary.sku)) {
                subscription = new ProductOffer(details, secondary);
            }
        }
        // Nothing is rebound unless the primary product was found; a secondary product found alone
        // is ignored.
        if (trial != null) {
            // The trial button gets its options flag when either trial mode or discount mode is
            // on.
            trialButton.bindWithOptions(((InitialOfferParams) getScreen()).product, trial,
                    ((InitialOfferParams) getScreen()).hasTrial || ((InitialOfferParams) getScreen()).hasDiscount);
            // Passing the loaded product lets setTitle switch to the premium title when a trial is
            // available.
            setTitle(((InitialOfferParams) getScreen()).title, ((InitialOfferParams) getScreen()).primaryPlan, trial);
            if (subscription != null) {
                // The arguments are in the order discount, then trial.
                subscriptionButton.update(subscription, trial, ((InitialOfferParams) getScreen()).hasDiscount,
                        ((InitialOfferParams) getScreen()).hasTrial);
            }
        }
    }

    public void bindState(InitialOfferParams state) {
        // Calls the base onScreenReady rather than this class's override, which would call
        // bindState again and recurse.
        super.onScreenReady(state);
        setupFeatures(state.features);
        applyCloseAlignment(state.closeAlignment);
        setTitle(state.title, state.primaryPlan, null);
        // A null product draws the button before prices are known; onProductsLoaded rebinds it.
        trialButton.bind(state.product, null);
        setSubscription(state.subscription, state.secondaryPlan);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        onCloseButtonClick();
    }

    private void setupFeatures(List<FeatureItem> items) {
        // The list is laid out inside the screen and must not scroll on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // The adapter keeps the params' list itself, so later changes to that list show up only
        // after another notify call.
        FeatureAdapter adapter = new FeatureAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    // Re-anchors the close button horizontally to the start or end of the parent.
    private void applyCloseAlignment(Side alignment) {
        // A null alignment keeps the constraints from the layout file.
        if (alignment != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            // Only START is cleared. For LEFT, any END constraint from the layout therefore stays
            // next to the new START.
            constraintSet.clear(closeButton.getId(), ConstraintSet.START);
            switch (alignment) {
                case RIGHT:
                    constraintSet.connect(closeButton.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                    break;
                case LEFT:
                    constraintSet.connect(closeButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                    break;
                // Any other side falls back to the left placement.
                default:
                    constraintSet.connect(closeButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                    break;

            }
            // Writes the edited constraints back to the same layout.
            constraintSet.applyTo(rootLayout);
        }
    }

    private void setTitle(String baseTitle, Offer primaryOffer, ProductOffer product) {
        // Before products load, product is null, so the title is baseTitle or the plural text.
        // After loading with trialAvailable true, the title becomes sos_premium.
        if (product == null || !product.product.trialAvailable) {
            if (TextUtils.isEmpty(baseTitle)) {
                // priority is both the quantity that picks the plural form and the number inserted
                // into that form.
                titleView.setText(getResources().getQuantityString(R.plurals.sos_initial_title_plurals, primaryOffer.priority, primaryOffer.priority));
            } else {
                titleView.setText(baseTitle);
            }
        } else {
            titleView.setText(R.string.sos_premium);
        }
    }

    private void setSubscription(ButtonLabel label, Offer secondaryOffer) {
        // Without a secondary plan the button is set to GONE, so it takes no space in the layout.
        if (secondaryOffer != null) {
            subscriptionButton.setVisibility(View.VISIBLE);
            subscriptionButton.setContent(label, secondaryOffer);
        } else {
            subscriptionButton.setVisibility(View.GONE);
        }
    }
}
