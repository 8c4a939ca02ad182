/*
 * Model for the close row: any two CloseItems count as the same row, and their contents match only
 * when they hold the same listener instance.
 */
package com.brivirel.sos.variant.scroll.items.models;

import com.brivirel.sos.core.adapter.DiffItem;

public class CloseItem implements DiffItem {

  public final CloseListener listener;

  public CloseItem(CloseListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean isSameItem(DiffItem item) {
    return item instanceof CloseItem;
  }

  @Override
  public boolean hasSameContents(DiffItem item) {
    // The cast assumes the argument is a CloseItem.
    return listener == ((CloseItem) item).listener;
  }

  public interface CloseListener {
    void onCloseClicked();
  }
}
