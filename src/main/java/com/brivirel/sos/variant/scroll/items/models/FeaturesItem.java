/*
 * Model for the feature list row with a premium listener; any two FeaturesItems count as the same
 * row.
 */
package com.brivirel.sos.variant.scroll.items.models;

import java.util.List;

import com.brivirel.sos.core.adapter.DiffItem;

public class FeaturesItem implements DiffItem {

  public final PremiumListener listener;
  public final List<String> features;

  public FeaturesItem(PremiumListener listener, List<String> features) {
    this.listener = listener;
    this.features = features;
  }

  @Override
  public boolean isSameItem(DiffItem item) {
    return item instanceof FeaturesItem;
  }

  @Override
  public boolean hasSameContents(DiffItem item) {
    FeaturesItem i = ((FeaturesItem) item);
    // Mutual containsAll ignores order and duplicates, so [A, B] and [B, A, A] match.
    return features.containsAll(i.features) && i.features.containsAll(features);
  }

  public interface PremiumListener {
    void onPremiumClicked();
  }
}
