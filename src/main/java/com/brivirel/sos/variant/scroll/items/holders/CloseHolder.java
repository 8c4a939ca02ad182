/*
 * Binds a close row by wiring its button to the listener of the item currently bound.
 */
package com.brivirel.sos.variant.scroll.items.holders;

import android.view.View;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.items.models.CloseItem;

public class CloseHolder extends ItemViewHolder<CloseItem> {

  public CloseHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected CloseItem castItem(DiffItem item) {
    return ((CloseItem) item);
  }

  @Override
  protected void bindItem(CloseItem item) {
    // The listener is set again on every bind, so a recycled holder calls the new item's listener,
    // not the old one's.
    itemView.findViewById(R.id.btnClose).setOnClickListener(v -> notifyClose(item, v));
  }

  private static void notifyClose(CloseItem item, View v) {
    item.listener.onCloseClicked();
  }
}
