/*
 * Scrolling offer screen. createScreen supplies a ScrollOfferData, initViews wires the floating
 * trial button and the RecyclerView, and onScreenReady passes the loaded screen to showOffer,
 * which rebuilds the adapter's list. A scroll listener moves the trial button against a tracked
 * view, expanding it at the top and hiding it while the list settles. Both the trial button and
 * the features item reach createDelegate, which buys the screen's single product id and reports
 * the click.
 */
package com.brivirel.sos.variant.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivirel.sos.R;
import com.brivirel.sos.SosScreen;
import com.brivirel.sos.core.SosActivity;
import com.brivirel.sos.core.adapter.ItemAdapter;
import com.brivirel.sos.variant.scroll.items.ItemSpacingDecoration;
import com.brivirel.sos.variant.scroll.items.PositionScrollListener;
import com.brivirel.sos.variant.scroll.items.ScrollItemRegistry;
import com.brivirel.sos.variant.scroll.items2.CloseItemFactory;
import com.brivirel.sos.variant.scroll.items2.DescriptionItemFactory;
import com.brivirel.sos.variant.scroll.items2.FeaturesItemFactory;
import com.brivirel.sos.variant.scroll.items2.HeaderContainerItemFactory;
import com.brivirel.sos.variant.scroll.items2.InfoItemFactory;
import com.brivirel.sos.variant.scroll.items.models.CloseItem;
import com.brivirel.sos.variant.scroll.items.models.ContainerItem;
import com.brivirel.sos.variant.scroll.items.models.FeaturesItem;
import com.brivirel.sos.variant.scroll.items.models.ScrollCardItem;
import com.brivirel.sos.variant.scroll.items.models.SpacerItem;
import com.brivirel.sos.view.RoundedExpandableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VariantScrollOfferActivity extends SosActivity {
    private RoundedExpandableTextView trialButton;
    /**
     * Created with the activity and shared by initAnalytics and showOffer. items is the one list
     * that showOffer clears and refills on each call.
     */
    private final ItemAdapter adapter = ScrollItemRegistry.create();
    private final List<ItemAdapter.AdapterItem> items = new ArrayList<>();

    @Override
    public void onScreenReady(SosScreen screen) {
        showOffer((ScrollOfferData) screen);
    }

    @Override
    protected SosScreen createScreen() {
        ScrollOfferData screenData = initBilling();
        return screenData;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sos_variant_scroll_activity);
        trialButton = (RoundedExpandableTextView) findViewById(R.id.btnTrial);
        trialButton.setOnClickListener(v -> onTrialClicked(v));

        // Sets up the list, so it must run after setContentView and after the trialButton lookup
        // that its scroll listener uses.
        initAnalytics();
    }

    private void onTrialClicked(View v) {
        createDelegate();
    }

    /**
     * Overriding this changes the screen that createScreen returns. The casts of getScreen()
     * elsewhere assume a ScrollOfferData.
     */
    protected ScrollOfferData initBilling() {
        return new ScrollOfferData(this);
    }

    @Override
    protected void onProductsLoaded(List metadata) {
        //not use
    }

    @Override
    protected List<String> getProductIds() {
        // Returns exactly one product id in an immutable list; a null productId still gives a
        // one-element list.
        return Collections.singletonList(((ScrollOfferData) getScreen()).productId);
    }

    private void initAnalytics() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));

        // The callback receives the tracked view and the scroll state. The button's y, its
        // expanded or collapsed form and its visibility are all recomputed on every call.
        recyclerView.addOnScrollListener(new PositionScrollListener(0) {
            @Override
            public void onPositionStateChanged(RecyclerView recyclerView, View v, int state) {
                final float y = computeStickyY(recyclerView, v, state);
                trialButton.setY(y);
                // y is exactly zero only after the clamp or for a null view, which happens when
                // the tracked view's bottom is at or above the button's height; then the button
                // expands.
                if (y == 0) {
                    trialButton.expand();
                } else {
                    trialButton.collapse();
                }
                trialButton.setVisibility(state == RecyclerView.SCROLL_STATE_SETTLING ?
                        View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    // Places the trial button right under the tracked view; while settling it is moved below the list.
    private float computeStickyY(RecyclerView recyclerView, View pointedView, int scrollState) {
        // Aligns the button's bottom with the tracked view's bottom. For example, view y 100,
        // height 300 and button height 120 give 280; a view scrolled to y -250 gives -70, which is
        // clamped to 0.
        float y = pointedView == null ? 0f : pointedView.getY() + pointedView.getHeight() -
                trialButton.getMeasuredHeight();
        if (y < 0) {
            y = 0f;
        }

        // While settling, the button is parked at the list's bottom edge, so it collapses and
        // becomes invisible at the same time.
        return scrollState == RecyclerView.SCROLL_STATE_SETTLING ?
                recyclerView.getY() + recyclerView.getHeight() : y;
    }

    public void createDelegate() {
        // Starts the purchase, then tells the delegate of the click with the screen id and
        // source.
        purchaseProduct(((ScrollOfferData) getScreen()).productId);
        getScreenDelegate().onSubscriptionClicked(((ScrollOfferData) getScreen()).productId, getScreenId(), getSource());
    }

    public void showOffer(ScrollOfferData screen) {
        // Clearing first makes each call rebuild the list instead of appending to it. Entries
        // appear in the order added: header, description cards, features, spacer, then an optional
        // close item.
        items.clear();
        items.add(new ItemAdapter.AdapterItem(
                        HeaderContainerItemFactory.layoutId,
                        new ContainerItem(screen.offset.offset, screen.anchor, this::onCloseButtonClick)
                )
        );
        items.addAll(mapItems(screen.items));
        items.add(new ItemAdapter.AdapterItem(
                        FeaturesItemFactory.layoutId,
                        new FeaturesItem(this::createDelegate, screen.featureTitles)
                )
        );
        items.add(new ItemAdapter.AdapterItem(InfoItemFactory.layoutId, new SpacerItem()));
        // Only a BOTTOM_CENTER anchor adds a close item at the end of the list.
        if (screen.anchor == ScrollOfferData.Anchor.BOTTOM_CENTER) {
            items.add(new ItemAdapter.AdapterItem(CloseItemFactory.layoutId,
                    new CloseItem(this::onCloseButtonClick))
            );
        }

        adapter.setItems(items);
    }

    private List<ItemAdapter.AdapterItem> mapItems(List<ScrollOfferItem> scrollItems) {
        // Converts each ScrollOfferItem to a ScrollCardItem, then wraps them all under the
        // description layout id.
        List<ScrollCardItem> items = ScrollCardItem.fromList(scrollItems);
        return ItemAdapter.wrapItems(DescriptionItemFactory.layoutId, items);
    }

}
