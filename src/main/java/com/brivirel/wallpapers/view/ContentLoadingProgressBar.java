package com.brivirel.wallpapers.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress indicator of the wallpaper screens: shown only when loading lasts past a short
 * delay, and then kept up for a minimum time, so that quick loads don't flash it.
 */
public class ContentLoadingProgressBar extends android.support.v4.widget.ContentLoadingProgressBar {

    public ContentLoadingProgressBar(Context context) {
        super(context);
    }

    public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
