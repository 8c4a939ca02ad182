/*
 * Fills a card row with an icon, a title and a subtitle taken from the wrapped ScrollOfferItem.
 * Every bind sets all three views again, with nothing cached.
 */
package com.brivirel.sos.variant.scroll.items.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.items.models.ScrollCardItem;

public class ScrollCardHolder extends ItemViewHolder<ScrollCardItem> {

  private ImageView icon;
  private TextView title;
  private TextView text;

  public ScrollCardHolder(View itemView) {
    super(itemView);

    icon = ((ImageView) itemView.findViewById(R.id.ivIcon));
    title = ((TextView) itemView.findViewById(R.id.tvTitle));
    text = ((TextView) itemView.findViewById(R.id.tvText));
  }

  @Override
  protected ScrollCardItem castItem(DiffItem item) {
    return ((ScrollCardItem) item);
  }

  @Override
  protected void bindItem(ScrollCardItem item) {
    // The type field is passed as a drawable resource id.
    icon.setImageResource(item.item.type);
    title.setText(item.item.title);
    text.setText(item.item.subtitle);
  }
}
