/*
 * Shows a list of feature strings, each preceded by a checkbox drawable, plus a premium button
 * that calls the item's listener. The text is rebuilt only when the default locale or the bound
 * item instance changes. The locale and item from the last rebuild are kept in fields as the cache
 * key.
 */
package com.brivirel.sos.variant.scroll.items.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DrawableMarginSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.items.models.FeaturesItem;

public class FeaturesHolder extends ItemViewHolder<FeaturesItem> {

  private TextView featuresView;
  private TextView premiumButton;
  private Locale locale;
  private FeaturesItem boundItem;

  public FeaturesHolder(View itemView) {
    super(itemView);
    featuresView = (TextView) itemView.findViewById(R.id.tvFeatures);
    premiumButton = (TextView) itemView.findViewById(R.id.btnPremium);
  }

  @Override
  protected FeaturesItem castItem(DiffItem item) {
    return (FeaturesItem) item;
  }

  @Override
  protected void bindItem(FeaturesItem item) {
    // Wired before the cache check so clicks always reach the item just bound.
    premiumButton.setOnClickListener((v) -> notifyPremium(item, v));

    // FeaturesItem defines no equals, so this matches only the same instance.
    if (Locale.getDefault().equals(locale) && boundItem != null && boundItem.equals(item)) {
      return;
    }

    locale = Locale.getDefault();
    boundItem = item;
    featuresView.setText(buildFeatureText(item.features, itemView.getContext()));
  }

  private static void notifyPremium(FeaturesItem item, View v) {
    item.listener.onPremiumClicked();
  }

  /**
   * Features are joined with blank lines and a span is placed on the first character of each.
   */
  private CharSequence buildFeatureText(List<String> features, Context context) {
    Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_checked);
    int padding = context.getResources().getDimensionPixelSize(R.dimen.sos_scroll_checkbox_margin);

    StringBuilder builder = new StringBuilder();
    // For features A and B this builds "\n\nA\n\nB".
    for (String item : features) {
      builder.append("\n");
      builder.append("\n");
      builder.append(item);
    }

    // Dropping the first break leaves "\nA\n\nB", so each feature follows a single break.
    String text = builder.toString()
        .replaceFirst("\n", "");

    String sequence = "\n";
    final SpannableString spannable = new SpannableString(text);
    // Starting at -1 makes the first search begin at index 0.
    int from = -sequence.length();

    // a checkbox drawable goes in front of every line that directly follows a single line break
    while (true) {
      from = text.indexOf(sequence, from + sequence.length());

      if (from == -1) {
        break;
      }

      // In "\nA\n\nB" the break at 0 is followed by A, so A is marked at index 1; the break at 2
      // is followed by another break and skipped; the one at 3 marks B at index 4.
      if (text.charAt(from + 1) == '\n') {
        continue;
      }

      spannable.setSpan(
          new DrawableMarginSpan(d, padding),
          from + 1, from + sequence.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    }
    // An empty feature list gives an empty string with no spans.
    return spannable;
  }
}
