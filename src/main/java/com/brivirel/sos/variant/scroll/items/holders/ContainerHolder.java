/*
 * Binds a ContainerItem by placing or hiding a close button according to the item's anchor and
 * inflating the item's layout into a content container. Inflated content is kept across binds and
 * rebuilt only when the layout resource changes.
 */
package com.brivirel.sos.variant.scroll.items.holders;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivirel.sos.R;
import com.brivirel.sos.core.adapter.DiffItem;
import com.brivirel.sos.core.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.items.models.ContainerItem;

public class ContainerHolder extends ItemViewHolder<ContainerItem> {

  private ViewGroup container;
  private View closeButton;
  /**
   * Starts at 0, so the first bind with a real layout resource always inflates.
   */
  private int currentLayout;

  public ContainerHolder(View itemView) {
    super(itemView);
    container = ((ViewGroup) itemView.findViewById(R.id.contentContainer));
    closeButton = itemView.findViewById(R.id.btnClose);
  }

  @Override
  protected ContainerItem castItem(DiffItem item) {
    return ((ContainerItem) item);
  }

  /**
   * Gravity.LEFT and RIGHT stay on the physical side and do not mirror in right-to-left layouts.
   */
  @SuppressLint("RtlHardcoded")
  @Override
  protected void bindItem(ContainerItem item) {

    switch (item.gravity) {
      case TOP_LEFT:
        setCloseGravity(Gravity.LEFT);
        break;

      case TOP_RIGHT:
        setCloseGravity(Gravity.RIGHT);
        break;

      case BOTTOM_CENTER:
        closeButton.setVisibility(View.GONE);
        break;

      // Every anchor other than TOP_LEFT and TOP_RIGHT hides the button.
      default:
        closeButton.setVisibility(View.GONE);
        break;
    }

    // Set before the early return so a reused holder reports clicks to the newly bound item.
    closeButton.setOnClickListener(v -> notifyClose(item, v));

    // content is inflated again only when the layout changes
    if (currentLayout == item.layoutRes) {
      return;
    }

    // Old content is removed first, or the new layout would be added beside it.
    container.removeAllViews();
    currentLayout = item.layoutRes;
    LayoutInflater.from(itemView.getContext())
        .inflate(currentLayout, container);
  }

  private static void notifyClose(ContainerItem item, View v) {
    item.closeListener.onCloseClicked();
  }

  /**
   * The button is made visible again because an earlier bind may have hidden it; the cast requires
   * its parent to be a FrameLayout.
   */
  private void setCloseGravity(int gravity) {
    closeButton.setVisibility(View.VISIBLE);
    ( (FrameLayout.LayoutParams) closeButton.getLayoutParams()).gravity = gravity;
    closeButton.requestLayout();
  }
}
