package com.brivirel.wallpapers.ads2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.VisibleForTesting;
import com.mopub.common.logging.MoPubLog;

/**
 * Holds the views of one inflated ad layout. Any field may be null when its id is not found in the
 * layout.
 */
public class NativeAdViews {

    @VisibleForTesting
    static final NativeAdViews empty = new NativeAdViews();

    View adView;
    ImageView mainImageView;
    TextView titleView;
    TextView textView;
    Button ctaButton;
    ImageView iconView;
    ImageView privacyIconView;
    ImageView clickableView;

    /**
     * With no clickable view in the layout this call does nothing.
     */
    public void setClickListener(View.OnClickListener listener) {
        if (clickableView != null) {
            clickableView.setOnClickListener(listener);
        }
    }

    /**
     * Binds the views of an inflated native ad layout according to the passed in
     * view binder.
     *
     * @param view       the inflated layout for a native ad.
     * @param viewBinder a binder holding the ids of the views for the native assets.
     * @return the bound views, or empty if a view could not be cast to its expected type.
     */
    static NativeAdViews bind(final View view, final AdViewBinder viewBinder) {
        final NativeAdViews nativeAdView = new NativeAdViews();

        nativeAdView.adView = view;
        try {
            // Each cast throws ClassCastException if the id resolves to a view of another type. A
            // missing id gives null, and null casts without error.
            nativeAdView.titleView = (TextView) view.findViewById(viewBinder.titleId);
            nativeAdView.textView = (TextView) view.findViewById(viewBinder.textId);
            nativeAdView.ctaButton = (Button) view.findViewById(viewBinder.ctaId);
            nativeAdView.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            nativeAdView.iconView = (ImageView) view.findViewById(viewBinder.iconId);
            nativeAdView.clickableView = (ImageView) view.findViewById(viewBinder.clickId);
            nativeAdView.privacyIconView = (ImageView) view.findViewById(viewBinder.privacyIconId);

        } catch (ClassCastException exception) {
            MoPubLog.w("Could not cast from id in ViewBinder to expected View type", exception);
            return NativeAdViews.empty;
        }

        return nativeAdView;
    }
}
