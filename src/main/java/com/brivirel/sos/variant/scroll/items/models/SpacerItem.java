/*
 * Model for an empty spacer row whose instances are always interchangeable.
 */
package com.brivirel.sos.variant.scroll.items.models;

import com.brivirel.sos.core.adapter.DiffItem;

public class SpacerItem implements DiffItem {

  @Override
  public boolean isSameItem(DiffItem item) {
    return item instanceof SpacerItem;
  }

  @Override
  public boolean hasSameContents(DiffItem item) {
    return true;
  }
}
