/*
 * Builds the list adapter for this screen by mapping each view type to the factory that creates
 * its holder. The key for each factory is that factory's layoutId, which ItemSpacingDecoration
 * also compares view types against.
 */
package com.brivirel.sos.variant.scroll.items;

import android.util.SparseArray;

import com.brivirel.sos.core.adapter.ItemAdapter;
import com.brivirel.sos.core.adapter.ViewHolderFactory;
import com.brivirel.sos.variant.scroll.items2.CloseItemFactory;
import com.brivirel.sos.variant.scroll.items2.DescriptionItemFactory;
import com.brivirel.sos.variant.scroll.items2.FeaturesItemFactory;
import com.brivirel.sos.variant.scroll.items2.HeaderContainerItemFactory;
import com.brivirel.sos.variant.scroll.items2.InfoItemFactory;

public class ScrollItemRegistry extends ItemAdapter {

  public ScrollItemRegistry(SparseArray<ViewHolderFactory> factories) {
    super(factories);
  }

  /**
   * Registers five factories; SparseArray.put replaces an existing key, so two factories with the
   * same layoutId would leave only the later one.
   */
  public static ScrollItemRegistry create() {
    SparseArray<ViewHolderFactory> adapters = new SparseArray<>();
    adapters.put(HeaderContainerItemFactory.layoutId, new HeaderContainerItemFactory());
    adapters.put(CloseItemFactory.layoutId, new CloseItemFactory());
    adapters.put(DescriptionItemFactory.layoutId, new DescriptionItemFactory());
    adapters.put(FeaturesItemFactory.layoutId, new FeaturesItemFactory());
    adapters.put(InfoItemFactory.layoutId, new InfoItemFactory());
    return new ScrollItemRegistry(adapters);
  }
}
