// Stand-in for the MoPub SDK (fork): fills the views of a rendered native ad.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class NativeRendererHelper {

    /** Sets text on textView, or clears it for null; nothing without a view. */
    public static void addTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    /** Shows the privacy icon, which opens clickThroughUrl; hidden without an image. */
    public static void addPrivacyInformationIcon(ImageView privacyIcon, String imageUrl, String clickThroughUrl) {
        if (privacyIcon == null) {
            return;
        }
        NativeImageHelper.loadImageView(imageUrl, privacyIcon);
        privacyIcon.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        privacyIcon.setOnClickListener(clickThroughUrl == null ? null
                : v -> new NativeClickHandler(v.getContext()).openClickDestinationUrl(clickThroughUrl, v));
    }

    /**
     * Fills the views that extras name: a String extra into a TextView, an image URL into an
     * ImageView. Other extras and views are left alone.
     */
    public static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
        if (mainView == null || extrasIds == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : extrasIds.entrySet()) {
            View view = mainView.findViewById(entry.getValue());
            Object extra = extras.get(entry.getKey());
            if (view instanceof ImageView) {
                NativeImageHelper.loadImageView(extra instanceof String ? (String) extra : null, (ImageView) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(extra instanceof String ? (String) extra : null);
            }
        }
    }
}
