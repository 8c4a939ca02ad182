/*
 * CoordinatorLayout behavior that lifts a view above a Snackbar, but only while the snackbar's
 * visible height is below bottomOffset, the banner height plus the navigation bar height.
 */
package com.brivirel.wallpapers.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.sensor.ScreenUtils;

public class FloatingViewBehavior extends CoordinatorLayout.Behavior<View> {

    private float bottomOffset;

    /**
     * With this constructor bottomOffset stays 0.
     */
    public FloatingViewBehavior() {

    }

    public FloatingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomOffset = context.getResources().getDimension(R.dimen.bottom_banner_height) + ScreenUtils.getNavigationBarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams lp) {
        // A child with no gravity is pinned to the bottom.
        if(lp.gravity == Gravity.NO_GRAVITY){
            lp.gravity = Gravity.BOTTOM;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Visible snackbar height: e.g. 144 px tall and translated down 44 gives 100; with
        // bottomOffset 200 the child moves up 100. At or above the offset the child keeps its last
        // translation.
        float translationY = dependency.getHeight() - dependency.getTranslationY();
        if(translationY < bottomOffset){
            child.setTranslationY(-translationY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        return false;
    }
}
