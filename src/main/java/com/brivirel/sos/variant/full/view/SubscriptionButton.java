/*
 * Compound view that shows one subscription offer as a framed button with a title, a price, an
 * optional savings text and a call-to-action area. Every constructor inflates the same layout into
 * this frame and caches the child views, so setOffer or setPlans can be called any time after
 * construction. Both setters repaint through updateOffer, which picks a trial or a regular look.
 * Each look builds its backgrounds as left-to-right gradient state lists whose colors, border
 * width and border color come from theme attributes, so the host theme has to define them.
 * setPlans also sets the price and may show the savings text.
 */
package com.brivirel.sos.variant.full.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.core.data.ProductOffer;
import com.brivirel.sos.variant.full.model.ButtonLabel;
import com.brivirel.sos.variant.full.model.OfferPlan;
import com.brivirel.sos.variant.initial.view.PeriodStrings;

public class SubscriptionButton extends FrameLayout {

    /**
     * Target of the whole button's gradient background, which each updateOffer call replaces.
     */
    private View contentView;
    private TextView titleView;
    private TextView priceView;
    /**
     * Container for the call-to-action image and text. It gets its own gradient background with
     * the smaller CTA corner radius.
     */
    private View ctaView;
    private ImageView ctaImageView;
    private TextView ctaTextView;
    /**
     * Hidden on every update and shown again only by setPlans, when the primary offer compares
     * better than the secondary.
     */
    private TextView savingView;

    /**
     * All four constructors end in initViews, so the child fields are set before any setter can
     * run.
     */
    public SubscriptionButton(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout, so the findViewById calls below search the
        // inflated children.
        inflate(getContext(), R.layout.sos_variant_full_subscription_button, this);
        contentView = findViewById(R.id.contentView);
        titleView = findViewById(R.id.titleTextView);
        priceView = findViewById(R.id.priceTextView);
        ctaView = findViewById(R.id.ctaContent);
        ctaImageView = findViewById(R.id.ctaImage);
        ctaTextView = findViewById(R.id.ctaText);
        savingView = findViewById(R.id.savingSubscriptionView);
    }

    public void setOffer(OfferPlan offer, Offer data) {
        // noTrial is false here, so any introductory offer gets the trial look.
        updateOffer(offer, data, false);
    }

    // Shows the trial layout only for introductory offers that are not suppressed by noTrial.
    private void updateOffer(OfferPlan plan, Offer data, boolean noTrial) {
        // Reset first so a savings text from an earlier setPlans call does not remain; setPlans
        // shows it again afterwards if it applies.
        savingView.setVisibility(GONE);
        if (data.introductory && !noTrial) {
            priceView.setVisibility(GONE);
            TextViewCompat.setTextAppearance(titleView, R.style.Sos_Full_SubscriptionButton_TrialTitle);
            // The height is written into the existing layout params, so titleView must already
            // have params from the inflated layout.
            titleView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.sos_full_button_title_trial_height);
            // A null or empty plan title falls back to the generic trial string.
            if (TextUtils.isEmpty(plan.title)) {
                titleView.setText(R.string.sos_trial);
            } else {
                titleView.setText(plan.title);
            }
            // The trial look uses the primary label. Each color array lists the start, center and
            // end gradient attributes in that order.
            applyCta(plan.primary,
                    new int[]{R.attr.sosFullButtonCTATrialStartColor, R.attr.sosFullButtonCTATrialCenterColor, R.attr.sosFullButtonCTATrialEndColor},
                    new int[]{R.attr.sosFullButtonCTATrialPressedStartColor, R.attr.sosFullButtonCTATrialPressedCenterColor, R.attr.sosFullButtonCTATrialPressedEndColor},
                    R.style.Sos_Full_SubscriptionButton_CTA_Trial,
                    getColorAttr(R.attr.sosFullButtonCTATrialImageTint));
            applyBackground(contentView,
                    new int[]{R.attr.sosFullButtonTrialStartColor, R.attr.sosFullButtonTrialCenterColor, R.attr.sosFullButtonTrialEndColor},
                    new int[]{R.attr.sosFullButtonTrialPressedStartColor, R.attr.sosFullButtonTrialPressedCenterColor, R.attr.sosFullButtonTrialPressedEndColor},
                    R.dimen.sos_full_button_radius);

        } else {
            priceView.setVisibility(VISIBLE);
            TextViewCompat.setTextAppearance(titleView, R.style.Sos_Full_SubscriptionButton_Title);
            titleView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.sos_full_button_title_height);
            // The regular look shows the period text built from the offer instead of the plan
            // title.
            titleView.setText(PeriodStrings.getPeriodText(getContext(), data));
            // The regular look uses the secondary label and the non-trial color attributes.
            applyCta(plan.secondary,
                    new int[]{R.attr.sosFullButtonCTAStartColor, R.attr.sosFullButtonCTACenterColor, R.attr.sosFullButtonCTAEndColor},
                    new int[]{R.attr.sosFullButtonCTAPressedStartColor, R.attr.sosFullButtonCTAPressedCenterColor, R.attr.sosFullButtonCTAPressedEndColor},
                    R.style.Sos_Full_SubscriptionButton_CTA,
                    getColorAttr(R.attr.sosFullButtonCTAImageTint));
            applyBackground(contentView,
                    new int[]{R.attr.sosFullButtonStartColor, R.attr.sosFullButtonCenterColor, R.attr.sosFullButtonEndColor},
                    new int[]{R.attr.sosFullButtonPressedStartColor, R.attr.sosFullButtonPressedCenterColor, R.attr.sosFullButtonPressedEndColor},
                    R.dimen.sos_full_button_radius);
        }
    }

    public void setPlans(OfferPlan plan, ProductOffer primary, ProductOffer secondary) {
        // noTrial is the product's trialAvailable flag. An introductory offer gets the trial look
        // only when that flag is false; when it is true, the same offer gets the regular look.
        updateOffer(plan, primary.offer, primary.product.trialAvailable);
        // Only setPlans fills priceView; setOffer leaves whatever price text was there before.
        priceView.setText(primary.product.details.o);
        // secondary must be non-null because its offer is read. The savings text stays hidden
        // unless the primary offer compares better.
        if (primary.offer.isBetterThan(secondary.offer)) {
            savingView.setVisibility(VISIBLE);
            // The value from calculateSavings is formatted into the sos_initial_save_mark string.
            savingView.setText(getContext().getString(R.string.sos_initial_save_mark, primary.calculateSavings(secondary)));
        }
    }

    // Text takes precedence over the icon; the icon is tinted with the given color.
    private void applyCta(ButtonLabel label, int[] normal, int[] pressed, int tyleResTextView, int iconTintRes) {
        // If the text is empty and the icon is null, neither view's visibility changes, so
        // whatever the previous call showed stays visible.
        if (!TextUtils.isEmpty(label.text)) {
            this.ctaTextView.setVisibility(View.VISIBLE);
            this.ctaTextView.setText(label.text);
            TextViewCompat.setTextAppearance(this.ctaTextView, tyleResTextView);
            this.ctaImageView.setVisibility(View.GONE);
        } else if (label.icon != null) {
            this.ctaImageView.setVisibility(VISIBLE);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same drawable.
            Drawable image = label.icon.mutate();
            // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint. The tint
            // argument is the resolved color value from getColorAttr, not a resource id.
            image.setColorFilter(new PorterDuffColorFilter(iconTintRes, PorterDuff.Mode.SRC_IN));
            this.ctaImageView.setImageDrawable(image);
            this.ctaTextView.setVisibility(GONE);
        }
        // The CTA background is rebuilt on every call, even when no label is shown.
        applyBackground(ctaView, normal, pressed, R.dimen.sos_full_button_cta_radius);
    }

    private void applyBackground(View view, int[] colorsAttrNormal, int[] colorsAttrPressed, int radiusRes) {
        GradientDrawable normalBackground = createGradient(colorsAttrNormal);
        // Both states share the corner radius, converted to pixels from radiusRes.
        normalBackground.setCornerRadius(getContext().getResources().getDimension(radiusRes));

        GradientDrawable pressedBackground = createGradient(colorsAttrPressed);
        pressedBackground.setCornerRadius(getContext().getResources().getDimension(radiusRes));

        // The cast truncates, so a border of 0.6px becomes 0 and no stroke is drawn.
        int strokeSize = (int) getDimensionAttr(R.attr.sosFullBorderWidth);
        if (strokeSize > 0) {
            normalBackground.setStroke(strokeSize, getColorAttr(R.attr.sosFullBorderColor));
            pressedBackground.setStroke(strokeSize, getColorAttr(R.attr.sosFullBorderColor));
        }

        // The pressed state is added first so it matches before the default state.
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        // An empty state array matches every state, so this is the fallback.
        d.addState(new int[]{}, normalBackground);

        view.setBackground(d);
    }

    private float getDimensionAttr(@AttrRes int res) {
        TypedValue typedValue = new TypedValue();
        // The true flag follows references, so an attribute that points at a dimen resource yields
        // that dimen's value.
        getContext().getTheme().resolveAttribute(res, typedValue, true);
        // Converts the resolved complex dimension to pixels for the current display metrics.
        return typedValue.getDimension(getContext().getResources().getDisplayMetrics());
    }

    private int getColorAttr(@AttrRes int res) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(res, typedValue, true);
        // data holds the packed ARGB color when the attribute resolves to a color value.
        return typedValue.data;
    }

    private GradientDrawable createGradient(int[] colorsAttr) {
        // The returned values are indexed in the order of colorsAttr, so index i matches
        // colorsAttr[i].
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(colorsAttr);
        int[] colors = new int[colorsAttr.length];
        for (int i = 0; i < colorsAttr.length; i++) {
            // An attribute that is missing from the theme yields 0, which is fully transparent.
            colors[i] = ta.getColor(i, 0);
        }
        // Recycled once every color has been copied out; the TypedArray must not be read after
        // this.
        ta.recycle();
        // The colors run left to right in array order: start, center, end.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }
}
