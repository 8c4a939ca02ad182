/*
 * Pairs the scroll variant's close-item layout with a CloseHolder, so an adapter can inflate the
 * layout through LayoutItem and get a holder for it.
 */
package com.brivirel.sos.variant.scroll.items2;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.core.adapter.LayoutItem;
import com.brivirel.sos.variant.scroll.items.holders.CloseHolder;

public class CloseItemFactory extends LayoutItem {

    public static final int layoutId = R.layout.sos_variant_scroll_item_close;

    public CloseItemFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends DiffItem> createViewHolder(Context context, ViewGroup parent) {
        // Each call wraps a newly created view in a new holder; the factory keeps neither.
        return new CloseHolder(createView(context, parent));
    }

}
