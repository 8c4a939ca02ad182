// Stand-in for Firebase Dynamic Links (firebase-dynamic-links): ShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The link to share. Without a shortening service it is the long link itself.
 */
public final class ShortDynamicLink {

    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    /**
     * The link.
     */
    public Uri getShortLink() {
        return shortLink;
    }
}
