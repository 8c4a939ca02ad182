/*
 * Pairs the scroll variant's info layout with a SpacerHolder. LayoutItem gets the layout id
 * through the constructor, and createView supplies the view that each new holder wraps.
 */
package com.brivirel.sos.variant.scroll.items2;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.core.adapter.LayoutItem;
import com.brivirel.sos.variant.scroll.items.holders.SpacerHolder;

public class InfoItemFactory extends LayoutItem {

    public static final int layoutId = R.layout.sos_variant_scroll_item_info;

    public InfoItemFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends DiffItem> createViewHolder(Context context, ViewGroup parent) {
        return new SpacerHolder(createView(context, parent));
    }

}
