/*
 * Builds an ItemViewHolder for a parent; ItemAdapter keeps one per view type.
 */
package com.brivirel.sos.core.adapter;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewHolderFactory {
    ItemViewHolder<? extends DiffItem> createViewHolder(Context context, ViewGroup parent);
}
