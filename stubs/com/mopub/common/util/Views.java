// Stand-in for the MoPub SDK (fork): view helpers.
package com.mopub.common.util;

import android.view.View;
import android.view.ViewGroup;

public class Views {

    /** Detaches view from its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
