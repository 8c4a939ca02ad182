/*
 * Wraps a ScrollOfferItem as a list row; all cards count as the same kind of row, and their
 * contents are compared with ScrollOfferItem.equals.
 */
package com.brivirel.sos.variant.scroll.items.models;

import java.util.ArrayList;
import java.util.List;

import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.variant.scroll.ScrollOfferItem;

public class ScrollCardItem implements DiffItem {

  public final ScrollOfferItem item;

  public ScrollCardItem(ScrollOfferItem item) {
    this.item = item;
  }

  @Override
  public boolean isSameItem(DiffItem item) {
    return item instanceof ScrollCardItem;
  }

  @Override
  public boolean hasSameContents(DiffItem item) {
    return this.item.equals(((ScrollCardItem) item).item);
  }

  /**
   * Wraps each offer item in input order; an empty list gives an empty result.
   */
  public static List<ScrollCardItem> fromList(List<ScrollOfferItem> items) {
    List<ScrollCardItem> result = new ArrayList<>(items.size());
    for (ScrollOfferItem item : items) {
      result.add(new ScrollCardItem(item));
    }
    return result;
  }

}
