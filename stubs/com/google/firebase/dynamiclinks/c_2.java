// Stand-in for Firebase Dynamic Links (firebase-dynamic-links) under the obfuscated name the app's code uses: PendingDynamicLinkData.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The link data a dynamic link opened the app with.
 */
public final class c_2 {

    private final Uri link;

    c_2(Uri link) {
        this.link = link;
    }

    /**
     * The deep link (getLink).
     */
    public Uri a() {
        return link;
    }
}
