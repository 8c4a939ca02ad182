/*
 * Adds a collapsed and an expanded look to the rounded text view and animates between them.
 * Expanding drops the corner radius to zero, raises the elevation to a styled value and widens the
 * view to its parent's measured width. The width pair is only known after the first layout, so all
 * three animators are built then. The current state is applied on the next message-loop pass.
 * expand and collapse flip one flag and run every animator forward or in reverse, and that flag
 * survives instance-state save and restore.
 */
package com.brivirel.sos.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.sos.R;

public class RoundedExpandableTextView extends RoundedTextView {

    /**
     * Read from the base class after its constructor ran, so it holds the cornerRadius attribute;
     * the expanded radius is fixed at zero.
     */
    private final float collapsedCornerRadius;
    private final float expandedCornerRadius;

    /**
     * Taken from the view's elevation as inflated; expandedElevation falls back to 0 when the
     * attribute is absent.
     */
    private final float collapsedElevation;
    private final float expandedElevation;

    /**
     * Both are filled during the first layout: collapsed from this view's measured width, expanded
     * from the parent's measured width.
     */
    private int collapsedWidth;
    private int expandedWidth;

    private ObjectAnimator cornerRadiusAnimator;
    private ValueAnimator elevationAnimator;
    private ValueAnimator widthAnimator;

    /**
     * Created on the constructing thread and used only to defer applyFinalState out of the layout
     * pass.
     */
    private Handler handler = new Handler();

    /**
     * Starts false, so without a call or a restore the view shows its collapsed look.
     */
    private boolean expanded;

    public RoundedExpandableTextView(Context context) {
        this(context, null);
    }

    public RoundedExpandableTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RoundedExpandableTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // The reads sit inside try, so the TypedArray is recycled even if a read throws.
        final TypedArray attributes = obtainAttributes(attr);
        try {
            collapsedCornerRadius = getCornerRadius();
            expandedCornerRadius = 0f;
            collapsedElevation = ViewCompat.getElevation(this);
            expandedElevation = attributes.getDimension(R.styleable.RoundedExpandableTextView_expandedElevation, 0);
        } finally {
            attributes.recycle();
        }
    }

    private TypedArray obtainAttributes(AttributeSet attr) {
        Context context = getContext();
        Resources.Theme theme = context.getTheme();
        return theme.obtainStyledAttributes(attr, R.styleable.RoundedExpandableTextView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This block runs only until all three animators exist. Later layouts, including those
        // caused by width changes, skip it, so the widths captured here stay fixed.
        if (!areAnimatorsReady()) {
            final int measuredWidth = getMeasuredWidth();
            final RoundedExpandableTextView view = this;

            // Drives the public setCornerRadius by property name: a 200 ms run from the collapsed
            // radius down to 0.
            cornerRadiusAnimator = ObjectAnimator.ofFloat(this, "cornerRadius", collapsedCornerRadius, expandedCornerRadius).setDuration(200);

            elevationAnimator = ValueAnimator.ofFloat(collapsedElevation, expandedElevation).setDuration(200);
            elevationAnimator.addUpdateListener(view::updateElevation);

            collapsedWidth = measuredWidth;
            // Expects the parent to be a View; the expanded width is its measured width at this
            // first layout.
            expandedWidth = ((View)getParent()).getMeasuredWidth();

            widthAnimator = ValueAnimator.ofInt(collapsedWidth, expandedWidth).setDuration(200);
            widthAnimator.addUpdateListener(view::updateWidth);

            // Posting runs applyFinalState after this layout pass returns, so its requestLayout
            // starts a fresh pass. A state restored as expanded is therefore shown at once,
            // without animation.
            handler.post(view::applyFinalState);
        }
    }

    private void updateElevation(ValueAnimator animation) {
        // ofFloat animators yield boxed Float values; the cast unboxes the current elevation.
        float elevation = (Float)animation.getAnimatedValue();
        ViewCompat.setElevation(this, elevation);
    }

    private void updateWidth(ValueAnimator widthAnimation) {
        setCurrentWidth((int)widthAnimation.getAnimatedValue());
    }

    private boolean areAnimatorsReady() {
        return cornerRadiusAnimator != null && elevationAnimator != null && widthAnimator != null;
    }

    /**
     * Does nothing when already expanded, so repeated calls do not restart the animations.
     */
    public void expand() {
        if (!expanded) {
            this.expanded = true;
            startAnimations();
        }
    }

    public void collapse() {
        if (expanded) {
            this.expanded = false;
            startAnimations();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("expanded", expanded);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged, and the expanded flag
        // keeps its value.
        Parcelable parcelable = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            parcelable = bundle.getParcelable("superState");
            // Only the flag is restored here. When this runs before the first layout, the
            // applyFinalState posted from onLayout shows the restored look.
            this.expanded = bundle.getBoolean("expanded");
        }
        super.onRestoreInstanceState(parcelable);
    }

    private void startAnimations() {
        startCornerRadiusAnimation();
        startElevationAnimation();
        startWidthAnimation();
    }

    /**
     * Until the animators exist, the radius is set directly. After that, start plays from
     * collapsed to expanded and reverse plays back toward collapsed.
     */
    private void startCornerRadiusAnimation() {
        if (cornerRadiusAnimator == null) {
            applyCornerRadius();
        } else if (expanded) {
            cornerRadiusAnimator.start();
        } else {
            cornerRadiusAnimator.reverse();
        }
    }

    private void startWidthAnimation() {
        // Before the first layout both widths are unknown; that layout applies the state.
        if (widthAnimator == null) {
            return;
        } else if (expanded) {
            widthAnimator.start();
        } else {
            widthAnimator.reverse();
        }
    }

    /**
     * Same pattern as the corner radius: set directly before the first layout, animated forward or
     * in reverse after it.
     */
    private void startElevationAnimation() {
        if (elevationAnimator == null) {
            applyElevation();
        } else if (expanded) {
            elevationAnimator.start();
        } else {
            elevationAnimator.reverse();
        }
    }

    private void applyFinalState() {
        applyCornerRadius();
        applyElevation();
        applyWidth();
    }

    private void applyCornerRadius() {
        setCornerRadius(expanded ? expandedCornerRadius : collapsedCornerRadius);
    }
    private void applyElevation() {
        ViewCompat.setElevation(this, expanded ? expandedElevation : collapsedElevation);
    }

    private void applyWidth() {
        setCurrentWidth((expanded ? expandedWidth : collapsedWidth));
    }

    /**
     * The width changes through the layout params, so requestLayout is needed for it to be
     * measured; this requires the view to already have layout params.
     */
    private void setCurrentWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }
}
