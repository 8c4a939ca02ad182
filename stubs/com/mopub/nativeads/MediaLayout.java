// Stand-in for the MoPub SDK (fork): the view a native video ad plays in.
package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the video of a native video ad; no video ads are served here. */
public class MediaLayout extends FrameLayout {

    public MediaLayout(Context context) {
        super(context);
    }

    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
