/*
 * ViewPager that passes its width minus the page margin to ViewPager's size handling.
 */
package com.brivirel.wallpapers.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Example: width 1080 with margin 40 reaches ViewPager as 1040; heights pass unchanged.
        super.onSizeChanged(w - getPageMargin(), h, oldW - getPageMargin(), oldH);
    }
}
