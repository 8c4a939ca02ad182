/*
 * Pairs the scroll variant's description layout with a ScrollCardHolder. LayoutItem receives the
 * layout id through the constructor, and createView builds the view that the holder wraps.
 */
package com.brivirel.sos.variant.scroll.items2;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.core.adapter.LayoutItem;
import com.brivirel.sos.variant.scroll.items.holders.ScrollCardHolder;

public class DescriptionItemFactory extends LayoutItem {

    public static final int layoutId = R.layout.sos_variant_scroll_item_description;

    public DescriptionItemFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends DiffItem> createViewHolder(Context context, ViewGroup parent) {
        return new ScrollCardHolder(createView(context, parent));
    }

}
