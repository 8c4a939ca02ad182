// Stand-in for Firebase Dynamic Links (firebase-dynamic-links) under the obfuscated name the app's code uses: FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.f.h;

/**
 * Builds dynamic links and reads them back from the intents that open the app. There is no link
 * service here: a link is the plain long form that its parameters make.
 */
public final class b_2 {

    private static b_2 instance;

    private b_2() {
    }

    /**
     * The one instance (getInstance).
     */
    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /**
     * A builder for a new link (createDynamicLink).
     */
    public a_2.b_2 b() {
        return new a_2.b_2();
    }

    /**
     * The link data that intent carries (getDynamicLink): for an intent opened from a dynamic link,
     * the deep link in its "link" parameter; otherwise null data.
     */
    public h<c_2> a(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        return h.forResult(link != null ? new c_2(Uri.parse(link)) : null);
    }
}
