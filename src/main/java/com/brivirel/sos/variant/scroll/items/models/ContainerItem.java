/*
 * Model for a row that shows an inflated layout with an anchored close button. Two items count as
 * the same row only when their layoutRes values are equal.
 */
package com.brivirel.sos.variant.scroll.items.models;

import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.variant.scroll.ScrollOfferData;

public class ContainerItem implements DiffItem {

  public final int layoutRes;
  public final ScrollOfferData.Anchor gravity;
  public final ContainerCloseListener closeListener;

  public ContainerItem(int layoutRes, ScrollOfferData.Anchor gravity, ContainerCloseListener closeListener) {
    this.layoutRes = layoutRes;
    this.gravity = gravity;
    this.closeListener = closeListener;
  }

  @Override
  public boolean isSameItem(DiffItem item) {
    return item instanceof ContainerItem && layoutRes == ((ContainerItem) item).layoutRes;
  }

  @Override
  public boolean hasSameContents(DiffItem item) {
    // Always reports equal contents, so a different anchor or listener with the same layoutRes is
    // not reported as a change.
    return true;
  }

  public interface ContainerCloseListener {
    void onCloseClicked();
  }
}
