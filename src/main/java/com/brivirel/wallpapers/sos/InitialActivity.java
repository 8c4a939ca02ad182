/*
 * Runs an offer screen that sells a trial product and, optionally, a subscription product,
 * alongside a feature list and a movable close button. The views are looked up in initViews. The
 * typed bindState then fills the title, features, buttons and close-button position from an
 * InitialState. getProductIds lists the configured product ids, and bindDetails matches the
 * SkuInfo entries it receives against those ids to fill prices, the renewal text and the buttons.
 * Purchase clicks go to the billing manager and are tracked in analytics. Each method reads the
 * shared state through getCurrentState() cast to InitialState.
 */
package com.brivirel.wallpapers.sos;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivirel.sos.BaseState;
import com.brivirel.sos.core.BaseOfferActivity;
import com.brivirel.sos.core.billing.SkuInfo;
import com.brivirel.sos.core.data.Product;
import com.brivirel.sos.core.data.ProductConfig;
import com.brivirel.sos.variant.initial.adapter.FeaturesAdapter;
import com.brivirel.sos.variant.initial.model.CloseButtonAlignment;
import com.brivirel.sos.variant.initial.model.Feature;
import com.brivirel.sos.variant.initial.model.SubscriptionButtonConfig;
import com.brivirel.sos.variant.initial.view.SubscriptionButton;
import com.brivirel.sos.variant.initial.view.TrialButton;
import com.brivirel.wallpapers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The current state must be an InitialState, or a subclass of it, because almost every method
 * casts getCurrentState() to that type without checking.
 */
public class InitialActivity extends BaseOfferActivity
{
    private TextView titleView;
    private AppCompatTextView trialTextView;
    private View closeButton;
    private RecyclerView recyclerView;
    private TrialButton trialButton;
    private SubscriptionButton subscriptionButton;
    private ConstraintLayout constraintLayout;

    @Override
    public void bindState(BaseState state)
    {
        // Hands off to the typed overload below, so a state of any other type fails here with a
        // ClassCastException.
        bindState((InitialState) state);
    }

    @Override
    protected BaseState getState()
    {
        // Builds a fresh state object on every call rather than returning a cached one.
        return createState();
    }

    @Override
    protected void initViews()
    {
        // The layout must be set before the findViewById calls, or they would return null.
        setContentView(R.layout.sos_variant_intial_activity);
        constraintLayout = findViewById(R.id.constraintLayout);
        titleView = findViewById(R.id.titleTextView);
        recyclerView = findViewById(R.id.recyclerView);
        trialTextView = findViewById(R.id.trialTextView);
        trialButton = findViewById(R.id.trialButton);
        subscriptionButton = findViewById(R.id.subscriptionButton);
        closeButton = findViewById(R.id.closeButton);

        // Only the two purchase buttons get listeners here; the close listener is attached in
        // bindState.
        trialButton.setOnClickListener(this::onTrialClicked);
        subscriptionButton.setOnClickListener(this::onSubscriptionClicked);
    }

    private void onTrialClicked(final View view)
    {
        // The purchase is attempted only when the billing manager reports ready or connected;
        // otherwise the click does nothing and nothing is tracked.
        if (getBillingManager().isReady() || getBillingManager().isConnected())
        {
            // trialProduct is dereferenced with no null check, unlike subscriptionProduct, so a
            // trial product is required in every state.
            final String productId = ((InitialState) getCurrentState()).trialProduct.productId;
            getBillingManager().purchase(productId);
            getAnalytics().trackPurchaseClick(productId, getScreenId(), getSource());
        }
    }

    private void onSubscriptionClicked(final View view)
    {
        // The subscription product is optional; when it is null the button is hidden by
        // updateSubscriptionButton and clicks are ignored here.
        if (((InitialState) getCurrentState()).subscriptionProduct != null)
        {
            if (getBillingManager().isReady() || getBillingManager().isConnected())
            {
                final String productId = ((InitialState) getCurrentState()).subscriptionProduct.productId;
                getBillingManager().purchase(productId);
                getAnalytics().trackPurchaseClick(productId, getScreenId(), getSource());
            }
        }
    }

    /**
     * A subclass may override this to supply its own state, but the result must still be an
     * InitialState because of the casts elsewhere.
     */
    protected InitialState createState()
    {
        return new InitialState();
    }

    @Override
    protected List<String> getProductIds()
    {
        // The trial id always comes first and the subscription id is added only if configured. For
        // example, trial "t" with no subscription gives ["t"], and with subscription "s" it gives
        // ["t", "s"].
        List<String> productIds = new ArrayList<>();
        ProductConfig subscriptionDetails = ((InitialState) getCurrentState()).subscriptionProduct;
        ProductConfig trialDetails = ((InitialState) getCurrentState()).trialProduct;

        productIds.add(trialDetails.productId);
        if (subscriptionDetails != null)
            productIds.add(subscriptionDetails.productId);

        return productIds;
    }

    @Override
    protected void bindDetails(List details)
    {
        Product trialProductDetails = null;
        Product subscriptionProductDetails = null;

        ProductConfig subscriptionDetails = ((InitialState) getCurrentState()).subscriptionProduct;
        ProductConfig trialDetails = ((InitialState) getCurrentState()).trialProduct;

        // Matching is by productId. Because of the else-if, an entry whose id equals both
        // configured ids is treated as the trial. If several entries share an id, the last one
        // wins.
        for (SkuInfo productDetails : (List<SkuInfo>) details)
        {
            if (productDetails.details.productId.equals(trialDetails.productId))
            {
                trialProductDetails = new Product(productDetails, trialDetails);
            }
            else if (subscriptionDetails != null && productDetails.details.productId.equals(subscriptionDetails.productId))
            {
                subscriptionProductDetails = new Product(productDetails, subscriptionDetails);
            }
        }

        // Nothing on screen changes unless the trial product was found, even if the subscription
        // was found.
        if(trialProductDetails!=null)
        {
            String renewsTime;
            int trialDays = trialProductDetails.config.trialDays;
            // The renewal suffix is chosen from the trial's billing period with the trial price
            // filled in; any other period leaves it empty.
            switch (trialDetails.period)
            {
                case WEEK:
                    renewsTime = getString(R.string.in_week, trialProductDetails.skuInfo.details.price);
                    break;
                case MONTH:
                    renewsTime = getString(R.string.in_month, trialProductDetails.skuInfo.details.price);
                    break;
                case YEAR:
                    renewsTime = getString(R.string.in_year, trialProductDetails.skuInfo.details.price);
                    break;
                default:
                    renewsTime = "";
            }

            // With trialDays 3 and a WEEK period, this formats then_auto_renews with 3 and the
            // in_week text built from the price.
            trialTextView.setText(
                    getString(R.string.then_auto_renews, trialDays, renewsTime));
            // The trial button is highlighted if either highlight flag is set.
            trialButton.bindProduct(
                    ((InitialState) getCurrentState()).trialButtonConfig,
                    trialProductDetails,
                    ((InitialState) getCurrentState()).highlightTrial || ((InitialState) getCurrentState()).highlightSubscription);
            // Passing the matched product here lets a purchased trial switch the title to the
            // premium text.
            updateTitle(((InitialState) getCurrentState()).title, ((InitialState) getCurrentState()).trialProduct, trialProductDetails);

            // The subscription button is bound only when both the trial and subscription details
            // were matched.
            if (subscriptionProductDetails != null)
                subscriptionButton.bindProducts(
                        subscriptionProductDetails,
                        trialProductDetails,
                        ((InitialState) getCurrentState()).highlightSubscription,
                        ((InitialState) getCurrentState()).highlightTrial);
        }

    }

    public void bindState(InitialState state)
    {
        // The base class binds first, then this screen's own views are updated.
        super.bindState(state);
        showFeatures(state.features);
        applyCloseButtonAlignment(state.closeButtonAlignment);
        // A null product takes the not-purchased path, so the title comes from the config until
        // bindDetails runs.
        updateTitle(state.title, state.trialProduct, null);
        trialButton.setup(state.trialButtonConfig, null);
        updateSubscriptionButton(state.subscriptionButtonConfig, state.subscriptionProduct);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view)
    {
        closeScreen();
    }

    private void showFeatures(List<Feature> featureList)
    {
        // Vertical scrolling is turned off in the layout manager so the feature list never scrolls
        // on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        FeaturesAdapter adapter = new FeaturesAdapter(featureList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    private void applyCloseButtonAlignment(CloseButtonAlignment alignment)
    {
        // A null alignment leaves the close button where the layout file places it.
        if (alignment != null)
        {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);

            // START is cleared first so that a RIGHT alignment leaves the button anchored only at
            // the end; LEFT reconnects START.
            constraintSet.clear(closeButton.getId(), ConstraintSet.START);

            switch (alignment)
            {
                case RIGHT:
                    constraintSet.connect(closeButton.getId(),
                            ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END);
                    break;
                case LEFT:
                    constraintSet.connect(closeButton.getId(),
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START);
                    break;
                // Any other alignment value is treated the same as LEFT.
                default:
                    constraintSet.connect(closeButton.getId(),
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START);
            }

            // The changes are made on a copy of the constraints and take effect only when applied
            // back to the layout.
            constraintSet.applyTo(constraintLayout);
        }
    }

    private void updateTitle(String titlePlural, ProductConfig details, Product productDetails) {
        // A purchased product takes precedence over both the configured title and the plural
        // default.
        if (productDetails != null && productDetails.skuInfo.purchased) {
            titleView.setText(R.string.sos_premium);
        } else {
            // With no configured title, trialDays picks the plural form and is also passed as its
            // format argument; for example, 7 selects the form for 7 and inserts 7.
            if (TextUtils.isEmpty(titlePlural)) {
                titleView.setText(getResources().getQuantityString(R.plurals.sos_initial_title_plurals, details.trialDays, details.trialDays));
            } else {
                titleView.setText(titlePlural);
            }
        }
    }

    private void updateSubscriptionButton(SubscriptionButtonConfig state, ProductConfig details)
    {
        // A null subscription config sets the button to GONE, so it takes no space in the layout.
        if (details != null){
            subscriptionButton.setVisibility(View.VISIBLE);
            subscriptionButton.setup(state, details);
        }
        else
            subscriptionButton.setVisibility(View.GONE);
    }
}
