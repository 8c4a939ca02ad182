/*
 * Small view helpers: animated or immediate showing and hiding, a touch delegate that enlarges a
 * view's tappable area, and detaching a view from its parent.
 */
package com.brivirel.wallpapers.sensor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brivirel.wallpapers.R;

public class ViewUtils {
    public static void fadeIn(final View view, boolean animate) {
        view.animate().cancel();
        // The fade waits 250 ms and then runs for 250 ms; visibility is switched to VISIBLE only
        // when the animation starts, so the view keeps its previous visibility during the delay.
        if (animate) {
            view.animate()
                    .alpha(1)
                    .setDuration(250)
                    .setStartDelay(250)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();

        } else {
            // Without animation alpha is reset to fully opaque, undoing an earlier dim.
            view.setAlpha(1);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void dim(final View view, boolean animate) {
        view.animate().cancel();
        if (animate) {
            // Fades to 30% opacity over 250 ms with no delay, then sets the view GONE when the
            // animation ends.
            view.animate()
                    .alpha(0.3f)
                    .setDuration(250)
                    .setStartDelay(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    })
                    .start();
        } else {
            // The immediate path only hides the view; its alpha is left as it was.
            view.setVisibility(View.GONE);
        }
    }

    public static void expandTouchArea(Context context, final View view) {
        final Rect r = new Rect();
        // Takes the current hit rectangle in parent coordinates, so the view must already be laid
        // out.
        view.getHitRect(r);
        final float dp = context.getResources().getDimension(R.dimen.button_delegate_expand);

        // Grows every side by the dimen value, so the area becomes wider and taller by twice that
        // amount; each compound assignment truncates the float result into the int field.
        r.left -= dp;
        r.top -= dp;
        r.right += dp;
        r.bottom += dp;
        final TouchDelegate touchDelegate = new TouchDelegate(r, view);
        // A parent holds one touch delegate, so this replaces any delegate set earlier on the same
        // parent.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        // Assumes any parent is a ViewGroup; a null view or a view with no parent is left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
