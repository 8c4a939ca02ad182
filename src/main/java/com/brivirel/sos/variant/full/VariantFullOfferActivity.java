/*
 * Full-offer purchase screen. initViews binds the layout and three subscription buttons.
 * onScreenReady fills the non-scrolling feature list, header, close-button side and button offers
 * from FullOfferState. onProductsLoaded later matches the loaded ProductDetails to the configured
 * offers by sku, gives each button its plan along with the picked best offer, and shows cost text
 * for that offer. A button tap reports the click to the screen delegate, then starts a purchase
 * for that offer's sku.
 */
package com.brivirel.sos.variant.full;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.core.SosActivity;
import com.brivirel.sos.core.billing.ProductDetails;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.core.data.ProductOffer;
import com.brivirel.sos.variant.full.adapter.FeatureAdapter;
import com.brivirel.sos.variant.full.model.Alignment;
import com.brivirel.sos.variant.full.model.FeatureItem;
import com.brivirel.sos.variant.full.model.Highlight;
import com.brivirel.sos.variant.full.model.OfferPlan;
import com.brivirel.sos.variant.full.view.SubscriptionButton;
import com.brivirel.sos.variant.initial.view.PeriodStrings;

import java.util.ArrayList;
import java.util.List;

public class VariantFullOfferActivity extends SosActivity<FullOfferState> {

    private ConstraintLayout root;
    private TextView titleView;
    private View closeButton;
    private RecyclerView recyclerView;
    private TextView costInfoView;
    private ImageView headerImage;
    private FrameLayout headerLayout;

    /**
     * Held in first, second, third order; index i here pairs with offer i in setupOffers and
     * onProductsLoaded.
     */
    private List<SubscriptionButton> subscriptionButtons = new ArrayList<>();

    @Override
    protected FullOfferState createScreen() {
        return new FullOfferState();
    }

    @Override
    protected List<String> getProductIds() {
        List<String> purchaseIds = new ArrayList<>();
        // Keeps the order of the configured offers, duplicates included.
        for (Offer offer : getScreen().offers) {
            purchaseIds.add(offer.sku);
        }

        return purchaseIds;
    }

    @Override
    public void onScreenReady(FullOfferState state) {
        super.onScreenReady(state);
        setupRecycler(state.products);
        applyHighlight(state.header);
        applyAlignment(state.alignment);
        // Buttons get their offers now; plans arrive only once products load.
        setupOffers(state.style, state.offers);
    }

    @Override
    protected void onProductsLoaded(List<ProductDetails> products) {
        List<ProductOffer> productOffers = buildOffers(products);
        // With no matches the buttons keep their setOffer state and no cost text appears; this
        // also keeps pickBestOffer's list non-empty.
        if (productOffers.isEmpty()) {
            return;
        }
        ProductOffer bestOffer = pickBestOffer(productOffers);

        for (int i = 0; i < productOffers.size(); i++) {
            ProductOffer offer = productOffers.get(i);
            SubscriptionButton button = subscriptionButtons.get(i);
            button.setPlans(getScreen().style, offer, bestOffer);
        }
        // Cost text appears only after products load.
        showCostInfo(bestOffer);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sos_variant_full_activity);
        root = findViewById(R.id.constraintLayout);
        titleView = findViewById(R.id.titleTextView);
        closeButton = findViewById(R.id.closeButton);
        recyclerView = findViewById(R.id.recyclerView);
        costInfoView = findViewById(R.id.costInfoTextView);
        headerImage = findViewById(R.id.headerImage);
        headerLayout = findViewById(R.id.headerLayout);
        // Cleared so a repeated initViews does not append buttons and shift the indexes.
        subscriptionButtons.clear();
        subscriptionButtons.add((SubscriptionButton) findViewById(R.id.firstButton));
        subscriptionButtons.add((SubscriptionButton) findViewById(R.id.secondButton));
        subscriptionButtons.add((SubscriptionButton) findViewById(R.id.thirdButton));
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        onCloseButtonClick();
    }

    private ProductDetails findProductDetails(String id, List<ProductDetails> list) {
        ProductDetails result = null;
        for (ProductDetails details : list) {
            // No break, so with duplicate ids the last match wins; null when none matches.
            if (id.equals(details.details.a)) {
                result = details;
            }
        }

        return result;
    }

    private List<ProductOffer> buildOffers(List<ProductDetails> list) {
        List<ProductOffer> productOffers = new ArrayList<>();
        for (Offer offer : getScreen().offers) {
            ProductDetails details = findProductDetails(offer.sku, list);
            // Offers without loaded details are dropped, so the result can be shorter than the
            // configured offers.
            if (details != null) {
                productOffers.add(new ProductOffer(details, offer));
            }
        }
        return productOffers;
    }

    private ProductOffer pickBestOffer(List<ProductOffer> list) {
        // Needs a non-empty list, which onProductsLoaded ensures.
        ProductOffer biggerOffer = list.get(0);
        for (ProductOffer button : list) {
            if (biggerOffer.offer.isBetterThan(button.offer))
                biggerOffer = button;
        }
        return biggerOffer;
    }

    private void setupOffers(OfferPlan style, List<Offer> offers) {
        // offers may hold at most three entries, since subscriptionButtons has three and get(i)
        // beyond that throws.
        for (int i = 0; i < offers.size(); i++) {
            subscriptionButtons.get(i).setOffer(style, offers.get(i));
            // Copied to an effectively final local so the lambda can capture it.
            int index = i;
            subscriptionButtons.get(i).setOnClickListener((view) -> onOfferClicked(offers, index, view));
        }
    }

    private void onOfferClicked(List offers, int i, View view) {
        String sku = ((Offer) offers.get(i)).sku;
        // The click is reported before the purchase starts.
        getScreenDelegate().onSubscriptionClicked(sku, getScreenId(), getSource());
        purchaseProduct(sku);
    }

    private void applyAlignment(Alignment alignment) {
        // A null alignment leaves the inflated layout unchanged.
        if (alignment != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(root);

            // The anchor-6 link from the layout is dropped before one new connection is made.
            set.clear(closeButton.getId(), 6);

            switch (alignment) {
                case RIGHT:
                    set.connect(closeButton.getId(), 7, 0, 7);
                    break;
                case LEFT:
                    set.connect(closeButton.getId(), 6, 0, 6);
                    break;
                default:
                    set.connect(closeButton.getId(), 6, 0, 6);
                    break;
            }

            // The edited constraints take effect only once applied back to root.
            set.applyTo(root);
        }
    }

    private void showCostInfo(ProductOffer offer) {
        costInfoView.setVisibility(View.VISIBLE);
        // The string resource is chosen from the offer by PeriodStrings and formatted with
        // details.o.
        costInfoView.setText(getString(PeriodStrings.getCostInfoRes(offer.offer), offer.product.details.o));
    }

    private void setupRecycler(List<FeatureItem> list) {
        // Vertical scrolling is turned off so the feature list does not scroll by itself.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        FeatureAdapter adapter = new FeatureAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    private void applyHighlight(Highlight header) {
        // header must be non-null. A non-empty title is shown as is, without changing visibility.
        // Otherwise the order is: an icon, then a nonzero tint painted on headerLayout, then the
        // default premium title.
        if (TextUtils.isEmpty(header.title)) {
            if (header.icon != null) {
                headerImage.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                headerImage.setImageDrawable(header.icon);
            } else if (header.tint != 0) {
                headerImage.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                headerLayout.setBackgroundColor(header.tint);
            } else {
                headerImage.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.sos_get_premium);
            }
        } else {
            titleView.setText(header.title);
        }
    }

}
