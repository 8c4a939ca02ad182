/*
 * Pairs the scroll variant's features layout with a FeaturesHolder. The layout id reaches
 * LayoutItem through the constructor, and createView supplies the view that each new holder wraps.
 */
package com.brivirel.sos.variant.scroll.items2;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.core.adapter.LayoutItem;
import com.brivirel.sos.variant.scroll.items.holders.FeaturesHolder;

public class FeaturesItemFactory extends LayoutItem {

    public static final int layoutId = R.layout.sos_variant_scroll_item_features;

    public FeaturesItemFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends DiffItem> createViewHolder(Context context, ViewGroup parent) {
        return new FeaturesHolder(createView(context, parent));
    }

}
