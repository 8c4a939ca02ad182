// Stand-in for Firebase Dynamic Links (firebase-dynamic-links) under the obfuscated name the app's code uses: ShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The link to share. Without a shortening service it is the long link itself.
 */
public final class d_2 {

    private final Uri shortLink;

    d_2(Uri shortLink) {
        this.shortLink = shortLink;
    }

    /**
     * The link (getShortLink).
     */
    public Uri a() {
        return shortLink;
    }
}
