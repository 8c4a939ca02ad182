// Stand-in for Firebase Dynamic Links (firebase-dynamic-links): PendingDynamicLinkData.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The link data a dynamic link opened the app with.
 */
public final class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /**
     * The deep link.
     */
    public Uri getLink() {
        return link;
    }
}
