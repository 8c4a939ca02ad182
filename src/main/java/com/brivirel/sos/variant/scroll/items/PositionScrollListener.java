package com.brivirel.sos.variant.scroll.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PositionScrollListener extends RecyclerView.OnScrollListener {

  private int position;

  public PositionScrollListener(int position) {
    this.position = position;
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // Highest adapter position among the attached children. It stays 0 when there are no children,
    // so any non-negative watched position then reports state 2.
    int lastAdapterPosition = 0;
    View v = null;
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      v = recyclerView.getChildAt(i);
      int adapterPosition = recyclerView.getChildAdapterPosition(v);
      if (adapterPosition == position) {
        break;
      }
      if (lastAdapterPosition < adapterPosition) {
        lastAdapterPosition = adapterPosition;
      }
      // Cleared on every miss, so v is non-null after the loop only when the watched position was
      // found.
      v = null;
    }

    if (v == null) {
      onPositionStateChanged(recyclerView, null, position >= lastAdapterPosition ?
          2 :
          0);
    }
    else {
      onPositionStateChanged(recyclerView, v, 1);
    }
  }

  /**
   * state: 1 - the watched position is among the attached children (passed as child),
   * 2 - it lies at or after the last attached adapter position, 0 - it lies before them.
   */
  public abstract void onPositionStateChanged(RecyclerView recyclerView, View child, int state);
}
