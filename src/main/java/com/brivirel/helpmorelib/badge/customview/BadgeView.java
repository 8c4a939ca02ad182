package com.brivirel.helpmorelib.badge.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirel.helpmorelib.util.DebugLog;

/**
 * A custom view that mimics a badge.
 */
public class BadgeView extends TextView {

    /**
     * Valid values for setBadgePosition. Any other value gets no gravity or margins in show().
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    /**
     * The default margin in dip.
     */
    private static final int DEFAULT_MARGIN_DIP = 5;

    /**
     * The default padding in dip.
     */
    private static final int DEFAULT_PADDING_DIP = 5;

    /**
     * The default corner radius in dip.
     */
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

    /**
     * The default background color, if the developer doesn't specify a
     * background color.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#CCFF0000");

    /**
     * Read only in the constructor, where it still holds its initial true, so an empty text
     * becomes "!".
     */
    public boolean showDot = true;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * The context who are hosting tis BadgeView.
     */
    private Context context;

    /**
     * The target View that the BadgeView is attached to.
     */
    private View target;

    /**
     * The current position of the Badge
     */
    private int badgePosition;

    /**
     * The horizontal margin of the badge in pixel.
     */
    private int horizontalBadgeMargin;

    /**
     * The vertical margin of the badge in pixel.
     */
    private int verticalBadgeMargin;

    /**
     * the color used for the background
     */
    private int badgeBackgroundColor;

    /**
     * is the Badge currently visible
     */
    private boolean shown;

    /**
     * the shape background for this Badge, built from the badge background color
     */
    private ShapeDrawable shapeBackground;

    /**
     * Used by show() only when no shape background has been set.
     */
    private BitmapDrawable bitmapBackground;

    /**
     * the background resource id
     * can be set by {@link #setBackground(int)}
     */
    private int backgroundResId = -1;

    /**
     * the point only specify the width and height not the position
     */
    private Point badgeSize = null;

    /**
     * The FrameLayout wrapping the target and the badge.
     */
    private FrameLayout container;

    public BadgeView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        DebugLog.log("init");
        this.context = context;

        this.target = null;

        this.badgePosition = POSITION_TOP_RIGHT;

        // dpToPx truncates: 5 dp at density 1.5 is 7.5, which gives 7 px.
        this.horizontalBadgeMargin = dpToPx(DEFAULT_MARGIN_DIP);
        this.verticalBadgeMargin = this.horizontalBadgeMargin;

        this.badgeBackgroundColor = DEFAULT_BACKGROUND_COLOR;
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dpToPx(DEFAULT_PADDING_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);

        // A 2000 ms fade from transparent to opaque that slows toward the end.
        this.showAnimation = new AlphaAnimation(0, 1);
        this.showAnimation.setInterpolator(new DecelerateInterpolator());
        this.showAnimation.setDuration(2000);

        this.hideAnimation = new AlphaAnimation(1, 0);
        this.hideAnimation.setInterpolator(new AccelerateInterpolator());
        this.hideAnimation.setDuration(2000);

        if (showDot && TextUtils.isEmpty(getText())) {
            setText("!");
        }

        if (!showDot)
            setText("");

        this.shown = false;

        // target was set to null just above, so the constructor always takes the show() branch and
        // fades in at once.
        if (this.target != null) {
            applyTo(this.target);
        } else {
            show();
        }

    }

    /**
     * Returns the container of the target
     *
     * @return the container layout
     */
    public View getContainer() {
        return this.container;
    }

    /**
     * Returns a default background for the badge.
     * <p/>
     * If the user don't have set a background color, this background drawable
     * will be used.
     */
    private ShapeDrawable getDefaultBackground() {
        // RoundRectShape takes eight values, an x and y radius for each corner. For example, 8 dp
        // at density 2.0 gives 16 px on every corner.
        int dipToPixels = dpToPx(DEFAULT_CORNER_RADIUS_DIP);
        float[] radius = new float[]{dipToPixels, dipToPixels, dipToPixels,
                dipToPixels, dipToPixels, dipToPixels, dipToPixels,
                dipToPixels};
        RoundRectShape r = new RoundRectShape(radius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(r);
        drawable.getPaint().setColor(this.badgeBackgroundColor);
        return drawable;
    }

    /**
     * Returns the target View that was used to create
     * this BadgeView.
     */
    public View getTarget() {
        return this.target;
    }

    /**
     * Returns whether the Badge is currently shown.
     */
    @Override
	public boolean isShown() {
        return this.shown;
    }

    /**
     * Returns the position of the Badge relative to the target.
     */
    public int getBadgePosition() {
        return this.badgePosition;
    }

    /**
     * Set the position of the Badge, Use either
     * {@link BadgeView#POSITION_TOP_LEFT},
     * {@link BadgeView#POSITION_BOTTOM_LEFT},
     * {@link BadgeView#POSITION_CENTER},
     * {@link BadgeView#POSITION_BOTTOM_RIGHT}, or
     * {@link BadgeView#POSITION_TOP_RIGHT}
     */
    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    /**
     * Returns the horizontal margin.
     */
    public int getHorizontalBadgeMargin() {
        return this.horizontalBadgeMargin;
    }

    /**
     * Returns the vertical margin.
     */
    public int getVerticalBadgeMargin() {
        return this.verticalBadgeMargin;
    }

    /**
     * Sets the vertical and horizontal margin of the Badge.
     */
    public void setBadgeMargin(int badgeMargin) {
        this.horizontalBadgeMargin = badgeMargin;
        this.verticalBadgeMargin = badgeMargin;
    }

    /**
     * Returns the background color of the badge.
     */
    public int getBadgeBackgroundColor() {
        return this.badgeBackgroundColor;
    }

    /**
     * this also creates a new background for the badge
     */
    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        // The new drawable replaces the current background at once.
        this.badgeBackgroundColor = badgeBackgroundColor;
        this.shapeBackground = getDefaultBackground();
        setBackgroundDrawable(this.shapeBackground);
    }

    /**
     * Background precedence in show(): shape, then bitmap, then resource id, then the default.
     */
    public void setBackground(BitmapDrawable background) {
        this.bitmapBackground = background;
        if (this.shapeBackground == null && background != null) {
            setBackgroundDrawable(background);
        }
    }

    public void setBackground(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        if (this.shapeBackground == null && this.bitmapBackground == null && backgroundResId != -1) {
            setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Applies the Badge to the given target.
     *
     * @param target The target to apply the Badge to.
     */
    private void applyTo(View target) {
        DebugLog.log("applyTo");
        // The layout params and parent are read before the target is moved, because removing it
        // from its parent clears its parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();

        // the container takes over the target's id and place in its parent
        int id = target.getId();
        // The container takes the target's old id, so lookups by that id now find the container;
        // the target gets a freshly generated id.
        target.setId(ViewIdGenerator.generateViewId());
        FrameLayout frameContainer = new FrameLayout(this.context);
        frameContainer.setId(id);

        frameContainer.setLayoutParams(lp);
        this.container = frameContainer;

        ViewGroup group = (ViewGroup) parent;
        // A target with no parent is still wrapped, but the container is not attached anywhere.
        if (group != null) {
            int index = group.indexOfChild(target);
            group.removeView(target);
            // Reinserted at the target's old index so sibling order in the parent is kept.
            group.addView(frameContainer, index, lp);
        }

        // The target sits at index 0 and the badge at 1, so the badge draws on top.
        frameContainer.addView(target, 0);
        int sdk = Build.VERSION.SDK_INT;

        setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameContainer.addView(this, 1);
    }

    private void show() {

        Animation anim = this.showAnimation;

        show(anim);
    }

    /**
     * Make the badge visible in the UI.
     */
    private void show(Animation animation) {
        DebugLog.log("show");
        // A background is chosen here only if none is set yet. Later setters apply their own
        // background directly.
        if (getBackground() == null) {
            if (this.shapeBackground != null) {
                setBackgroundDrawable(shapeBackground);
            } else if (this.bitmapBackground != null) {
                setBackgroundDrawable(bitmapBackground);
            } else if (this.backgroundResId != -1) {
                setBackgroundResource(this.backgroundResId);
            } else {
                setBackgroundDrawable(getDefaultBackground());
            }
        }
        DebugLog.log("applyLayoutParams");

        FrameLayout.LayoutParams lp;
        // badgeSize gives only width and height; placement comes from gravity and margins below.
        if (this.badgeSize != null)
            lp = new FrameLayout.LayoutParams(this.badgeSize.x, this.badgeSize.y);
        else
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

        setGravity(android.view.Gravity.CENTER);

        switch (this.badgePosition) {
            case POSITION_TOP_LEFT:
                // Each corner position applies margins only on the two edges it touches.
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(this.horizontalBadgeMargin, this.verticalBadgeMargin,
                        0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, this.verticalBadgeMargin,
                        this.horizontalBadgeMargin, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(this.horizontalBadgeMargin, 0, 0,
                        this.verticalBadgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, this.horizontalBadgeMargin,
                        this.verticalBadgeMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
        }

        setLayoutParams(lp);
        // The animation starts before the view becomes visible, so the first visible frame is
        // already part of the fade.
        startAnimation(animation);
        setVisibility(View.VISIBLE);
        this.shown = true;
    }

    /**
     * Converts dp to pixels for the current display density, dropping the fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, this.getResources().getDisplayMetrics());
    }
}
