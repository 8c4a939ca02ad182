/*
 * Grid layout manager that recomputes its span count before every layout. Each span gets at least
 * minItemSize along the cross axis, the count is capped at maxSpanCount, and it never drops below
 * 1. The constructor checks maxSpanCount through SpanCountKt before the superclass is built, then
 * checks minItemSize. The defaulting constructor fills in maxSpanCount, orientation and
 * reverseLayout from a bit mask.
 */
package com.brivirel.ktandroid.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class AdaptiveGridLayoutManager extends GridLayoutManager {

    private int minItemSize;
    private int maxSpanCount;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state){
        // The count is set before super lays out the children, so the new value applies to this
        // same pass.
        this.setSpanCount(this.computeSpanCount());
        super.onLayoutChildren(recycler, state);
    }

    private final int computeSpanCount(){
        // Example: width 1000 with minItemSize 300 and max 4 gives 1000 / 300 = 3.33, truncated to
        // 3, and min(3, 4) = 3. A width of 100 gives 0, which is raised to 1. When minItemSize is
        // below 1, maxSpanCount is used as is.
        return this.minItemSize < 1 ?
                this.maxSpanCount :
                Math.max(1, RangesKt.coerceAtMost((int) ((double)this.getOrientedSize() / (double)this.minItemSize), this.maxSpanCount));
    }

    // Size along the axis across which the spans are laid out.
    private final int getOrientedSize(){
        int size;
        // In GridLayoutManager, 0 is HORIZONTAL, where spans stack across the height, and 1 is
        // VERTICAL, where they stack across the width.
        switch (this.getOrientation()){
            case 0:
                size = this.getHeight();
                break;
            case 1:
                size = this.getWidth();
                break;
            default:
                String message = "Unknown orientation value = " + this.getOrientation();
                throw new IllegalStateException(message.toString());
        }

        return size;
    }


    public AdaptiveGridLayoutManager(Context context, int minItemSize, int maxSpanCount, int orientation, boolean reverseLayout) {
        // validateSpanCount throws before the superclass is constructed when maxSpanCount is 0 or
        // less.
        super(context, SpanCountKt.validateSpanCount(maxSpanCount), orientation, reverseLayout);
        this.minItemSize = minItemSize;
        this.maxSpanCount = maxSpanCount;
        boolean isPositive = minItemSize > 0;
        // Checked after super, so a bad minItemSize still fails construction with
        // IllegalArgumentException.
        if (!isPositive) {
            String message = "Min item size must be positive.".toString();

            throw new IllegalArgumentException(message);
        }
    }

    // Applies default arguments for the parameters whose bits are set in the mask.
    public AdaptiveGridLayoutManager(Context context, int minItemSize, int maxSpanCount, int orientation, boolean reverseLayout, int mask, DefaultConstructorMarker marker) {
        // Mask bit 4 defaults maxSpanCount to 1, bit 8 defaults orientation to 1 (vertical) and
        // bit 16 defaults reverseLayout to false; context and minItemSize have no default.
        this(context,
                minItemSize,
                (mask & 4) != 0 ? 1 : maxSpanCount,
                (mask & 8) != 0 ? 1 : orientation,
                (mask & 16) != 0 ? false : reverseLayout);
    }

}
