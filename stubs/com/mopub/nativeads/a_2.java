// Stand-in for the MoPub SDK fork's obfuscated nativeads helper a (here a_2) that ties a drawn ad view to its renderer.
package com.mopub.nativeads;

import android.view.View;

/**
 * Notes which renderer drew an ad view. The network adapters tag the views they prepare with
 * their network; a view without a tag comes from MoPub's own ads and stays untagged.
 */
public final class a_2 {

    private a_2() {
    }

    public static void a(MoPubAdRenderer renderer, View adView) {
    }
}
