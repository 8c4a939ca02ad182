/*
 * Custom FrameLayout for a subscription choice; every constructor inflates its layout and caches
 * the child views. setContent sets the title and a rounded solid background. update compares an
 * original offer with a sale offer to show a savings mark, a cost line and the price. showInfo
 * builds its text from PeriodStrings and the sale offer's product.details.o.
 */
package com.brivirel.sos.variant.initial.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.core.data.ProductOffer;
import com.brivirel.sos.variant.initial.model.ButtonLabel;

public class SubscriptionButton extends FrameLayout {
    private View buttonContent;
    private TextView savingText;
    private TextView titleText;
    private TextView priceText;
    private TextView infoText;

    public SubscriptionButton(Context context) {
        super(context);
        initViews();
    }

    public SubscriptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SubscriptionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates straight into this view, so the children found next are descendants of the
        // button.
        View.inflate(getContext(), R.layout.sos_variant_subscription_button, this);

        buttonContent = findViewById(R.id.buttonContentView);
        savingText = (TextView) findViewById(R.id.savingSubscriptionView);
        titleText = (TextView) findViewById(R.id.titleTextView);
        priceText = (TextView) findViewById(R.id.priceTextView);
        infoText = (TextView) findViewById(R.id.infoTextView);
    }

    public void setContent(ButtonLabel label, Offer offer) {
        // A null or empty title falls back to the period-based string resource, and that lookup
        // throws for unsupported month counts.
        if (!TextUtils.isEmpty(label.title)) {
            titleText.setText(label.title);
        } else {
            titleText.setText(PeriodStrings.getSubscribeStringRes(offer));
        }

        float rad = getContext()
                .getResources()
                .getDimension(R.dimen.sos_initial_button_radius);

        // The eight radii give each of the four corners an x and a y radius of rad. The null inset
        // arrays make the shape a filled rounded rectangle.
        RoundRectShape shape = new RoundRectShape(new float[]{rad, rad, rad, rad, rad, rad, rad, rad}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(ContextCompat.getColor(getContext(), label.colorRes));
        buttonContent.setBackground(drawable);
    }

    public void update(ProductOffer originOffer,
                       ProductOffer salesOffer,
                       boolean isSaving,
                       boolean isDiscount) {
        Offer offer = originOffer.offer;
        Offer saleOffer = salesOffer.offer;

        // Both conditions are needed: the saving mark and the sale offer's cost line appear only
        // when isSaving is set and offer.isBetterThan(saleOffer) holds. Visibility is only ever
        // set to VISIBLE here.
        if (offer.isBetterThan(saleOffer) && isSaving) {
            savingText.setVisibility(View.VISIBLE);
            savingText.setText(getContext().getString(R.string.sos_initial_save_mark,
                    originOffer.calculateSavings(salesOffer)));
            showInfo(salesOffer);
        }

        // The price comes from the original offer's product.details.o and is left unchanged when
        // neither flag is set.
        if (isDiscount || isSaving) {
            priceText.setText(originOffer.product.details.o);
        }
    }

    private void showInfo(ProductOffer productOffer) {
        infoText.setVisibility(View.VISIBLE);
        // getCostInfoRes throws for month counts other than 1 or 3, so the sale offer must not use
        // other month counts.
        infoText.setText(getContext().getString(PeriodStrings.getCostInfoRes(productOffer.offer), productOffer.product.details.o));
    }
}
