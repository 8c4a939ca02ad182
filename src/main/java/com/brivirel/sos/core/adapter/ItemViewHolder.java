package com.brivirel.sos.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Viewholder for {@link DiffItem}
 */
public abstract class ItemViewHolder<T extends DiffItem> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Every bound item must be accepted by castItem for this holder's view type.
     */
    public void bind(DiffItem item) {
        bindItem(castItem(item));
    }

    /**
     * Cast base type to specified DiffItem class
     */
    protected abstract T castItem(DiffItem item);

    protected abstract void bindItem(T item);

}
