/*
 * Holder for spacer rows; bindItem does nothing because the row shows only its layout and has no
 * data to display.
 */
package com.brivirel.sos.variant.scroll.items.holders;

import android.view.View;

import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.items.models.SpacerItem;

public class SpacerHolder extends ItemViewHolder<SpacerItem> {

  public SpacerHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected SpacerItem castItem(DiffItem item) {
    return (SpacerItem) item;
  }

  @Override
  protected void bindItem(SpacerItem item) {

  }
}
