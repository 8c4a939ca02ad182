/*
 * Custom FrameLayout with two looks. The trial look has a gradient background and an all-caps
 * title; the subscription look has a solid rounded background, a period title and a visible
 * subtitle. bindWithOptions picks the subscription look only when a ProductOffer is given and its
 * product.details.d is true; otherwise it uses the trial look. Each look rewrites the title text,
 * caps, text appearance, height and background, so one button can be rebound from either look to
 * the other.
 */
package com.brivirel.sos.variant.initial.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.core.data.ProductOffer;
import com.brivirel.sos.variant.initial.model.TrialButtonData;

public class TrialButton extends FrameLayout {
    private View content;
    private TextView title;
    private TextView subtitle;

    public TrialButton(Context context) {
        super(context);
        initViews();
    }

    public TrialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TrialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, which this annotation
     * marks.
     */
    @TargetApi(21)
    public TrialButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Called from every constructor; the bind methods rely on these fields being set.
     */
    public void initViews() {
        View.inflate(getContext(), R.layout.sos_variant_trial_button, this);
        content = findViewById(R.id.contentView);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
    }

    public void bind(TrialButtonData data, ProductOffer productOffer) {
        // Same as bindWithOptions, but without the date in the subtitle.
        bindWithOptions(data, productOffer, false);
    }

    public void bindWithOptions(TrialButtonData data, ProductOffer productOffer, boolean showDate) {
        if (productOffer != null) {
            if (productOffer.product.details.d) {
                bindSubscription(data, productOffer, showDate);
            } else {
                bindTrial(data);
            }
        } else {
            bindTrial(data);
        }
    }

    private void bindSubscription(TrialButtonData data, ProductOffer productOffer, boolean showDate) {
        subtitle.setVisibility(View.VISIBLE);
        // Without showDate, the subtitle is made visible but keeps whatever text it already had.
        if (showDate) {
            subtitle.setText(productOffer.product.details.o);
        }
        title.setText(PeriodStrings.getSubscribeStringRes(productOffer.offer));
        title.setAllCaps(false);
        TextViewCompat.setTextAppearance(title, R.style.Sos_Initial_SubscriptionButton_Title);
        // The height is changed directly on the existing layout params object, which does not
        // relayout by itself; the requestLayout at the end applies it.
        title.getLayoutParams().height = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.sos_initial_subscription_button_title_text_height);

        float rad = getContext()
                .getResources()
                .getDimension(R.dimen.sos_initial_button_radius);

        // Same rounded shape as SubscriptionButton, filled with data.color instead of the gradient
        // colors.
        RoundRectShape shape = new RoundRectShape(new float[]{rad, rad, rad, rad, rad, rad, rad, rad}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(ContextCompat.getColor(getContext(), data.color));
        content.setBackground(drawable);
        requestLayout();
    }


    private void bindTrial(TrialButtonData data) {
        subtitle.setVisibility(View.GONE);
        // A null or empty title uses the sos_continue string.
        if (TextUtils.isEmpty(data.title)) {
            title.setText(getContext().getString(R.string.sos_continue));
        } else {
            title.setText(data.title);
        }

        title.setAllCaps(true);
        TextViewCompat.setTextAppearance(title, R.style.Sos_Initial_TrialButton);
        title.getLayoutParams().height = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.sos_initial_trial_button_text_height);

        // The three color resources are resolved to color values and spread left to right, with
        // startColor at the left edge and endColor at the right.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        ContextCompat.getColor(getContext(), data.startColor),
                        ContextCompat.getColor(getContext(), data.centerColor),
                        ContextCompat.getColor(getContext(), data.endColor)
                });
        drawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.sos_initial_button_radius));
        content.setBackground(drawable);
        requestLayout();
    }

}
