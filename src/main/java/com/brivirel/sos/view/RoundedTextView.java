/*
 * Turns the text view's background into a rounded rectangle. The color of the background given at
 * inflation is copied into a GradientDrawable that replaces it, and the cornerRadius attribute is
 * applied to that drawable. Later calls change the radius or color on that same drawable.
 */
package com.brivirel.sos.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brivirel.sos.R;

public class RoundedTextView extends AppCompatTextView {

    private final GradientDrawable backgroundDrawable;

    private float cornerRadius;

    public RoundedTextView(Context context) {
        this(context, null);
    }

    public RoundedTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RoundedTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        final TypedArray attributes = obtainAttributes(attr);
        try {
            cornerRadius = attributes.getDimension(R.styleable.RoundedTextView_cornerRadius, 0f);
        } finally {
            attributes.recycle();
        }

        // Only a plain color background is accepted. Any other drawable, or no background, throws
        // during construction, so the layout must give this view a color.
        Drawable background = getBackground();
        int color;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable)background).getColor();
        } else {
            throw new IllegalArgumentException("Background have to be a color");
        }

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(color);

        setBackground(backgroundDrawable);

        setCornerRadius(cornerRadius);
    }

    private TypedArray obtainAttributes(AttributeSet attr) {
        Context context = getContext();
        Resources.Theme theme = context.getTheme();
        return theme.obtainStyledAttributes(attr, R.styleable.RoundedTextView, 0, 0);
    }

    /**
     * Matches the "cornerRadius" property that the expandable subclass animates, so each animation
     * frame goes through here and updates the stored value as well.
     */
    public void setCornerRadius(float cornerRadius) {
        backgroundDrawable.setCornerRadius(cornerRadius);
        this.cornerRadius = cornerRadius;
    }

    /**
     * Recolors the shared rounded drawable instead of letting the platform swap in a flat color,
     * then reapplies the stored radius so the corners are kept.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundDrawable.setColor(color);
        setBackground(backgroundDrawable);
        setCornerRadius(this.cornerRadius);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
