/*
 * Sets vertical gaps between list rows: a row gets the top margin only when both it and the row
 * before it have a view type other than CloseItemFactory.layoutId, and the last row gets the
 * bottom margin unless it has that type. For example, with rows header, close, description,
 * features, position 2 gets no top gap because position 1 is the close row, while position 3 gets
 * both gaps.
 */
package com.brivirel.sos.variant.scroll.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivirel.sos.R;
import com.brivirel.sos.variant.scroll.items2.CloseItemFactory;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

  /**
   * Both sizes are read once from dimension resources when the decoration is built.
   */
  private final int topMargin;
  private final int bottomMargin;

  public ItemSpacingDecoration(Context context) {
    Resources resources = context.getResources();
    topMargin = resources.getDimensionPixelSize(R.dimen.sos_scroll_items_top_margin);
    bottomMargin = resources.getDimensionPixelSize(R.dimen.sos_scroll_bottom_margin);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.Adapter adapter = parent.getAdapter();
    int adapterPosition = parent.getChildAdapterPosition(view);
    if (isMiddleItem(adapter, adapterPosition)) {
      outRect.top = topMargin;
    }
    if (isLastItem(adapter, adapterPosition)) {
      outRect.bottom = bottomMargin;
    }
  }

  /**
   * Position 0 never gets a top gap because there is no row before it.
   */
  private boolean isMiddleItem(RecyclerView.Adapter adapter, int adapterPosition) {
    return adapterPosition > 0
        && isSpacedViewType(adapter, adapterPosition)
        && isSpacedViewType(adapter, adapterPosition - 1);
  }

  private boolean isLastItem(RecyclerView.Adapter adapter, int adapterPosition) {
    return adapterPosition == adapter.getItemCount() - 1
        && isSpacedViewType(adapter, adapterPosition);
  }

  /**
   * View types are compared directly with CloseItemFactory.layoutId, so a close row is any row
   * whose view type equals that value.
   */
  private boolean isSpacedViewType(RecyclerView.Adapter adapter, int adapterPosition) {
    return adapter.getItemViewType(adapterPosition) != CloseItemFactory.layoutId;
  }
}
