// Stand-in for Firebase Dynamic Links (firebase-dynamic-links) under the obfuscated name the app's code uses: DynamicLink and its builders.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.f.h;

/**
 * A built dynamic link.
 */
public final class a_2 {

    private final Uri uri;

    a_2(Uri uri) {
        this.uri = uri;
    }

    /**
     * The long link, e.g. https://links.example/?link=...&apn=... (getUri).
     */
    public Uri a() {
        return uri;
    }

    /**
     * Collects the parameters of a link (DynamicLink.Builder).
     */
    public static final class b_2 {

        private Uri link;
        private String domain;
        private a_3 androidParameters;
        private c_2 socialParameters;
        private Uri longLink;

        b_2() {
        }

        /**
         * The deep link the app opens (setLink).
         */
        public b_2 b(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * The link's host (setDynamicLinkDomain).
         */
        public b_2 a(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * setAndroidParameters.
         */
        public b_2 a(a_3 parameters) {
            this.androidParameters = parameters;
            return this;
        }

        /**
         * setSocialMetaTagParameters.
         */
        public b_2 a(c_2 parameters) {
            this.socialParameters = parameters;
            return this;
        }

        /**
         * A long link built before; it is shortened as it is (setLongLink).
         */
        public b_2 a(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * The long link from the parameters (buildDynamicLink); a domain and a link are required.
         */
        public a_2 a() {
            if (domain == null || link == null) {
                throw new IllegalArgumentException("A dynamic link needs a domain and a link");
            }
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(domain)
                    .path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                builder.appendQueryParameter("apn", androidParameters.packageName);
            }
            if (socialParameters != null) {
                appendIfSet(builder, "st", socialParameters.title);
                appendIfSet(builder, "sd", socialParameters.description);
                appendIfSet(builder, "si", socialParameters.imageUrl != null ? socialParameters.imageUrl.toString() : null);
            }
            return new a_2(builder.build());
        }

        /**
         * The link to share (buildShortDynamicLink): the long link given, or the one the
         * parameters make. The task fails when neither can be had.
         */
        public h<d_2> b() {
            try {
                return h.forResult(new d_2(longLink != null ? longLink : a().a()));
            } catch (IllegalArgumentException e) {
                return h.forException(e);
            }
        }

        private static void appendIfSet(Uri.Builder builder, String name, String value) {
            if (value != null) {
                builder.appendQueryParameter(name, value);
            }
        }
    }

    /**
     * The Android app a link opens (DynamicLink.AndroidParameters).
     */
    public static final class a_3 {

        final String packageName;

        a_3(String packageName) {
            this.packageName = packageName;
        }

        /**
         * AndroidParameters.Builder.
         */
        public static final class a_4 {

            private final String packageName;

            public a_4(String packageName) {
                this.packageName = packageName;
            }

            /**
             * build.
             */
            public a_3 a() {
                return new a_3(packageName);
            }
        }
    }

    /**
     * The preview that social networks show for a link (DynamicLink.SocialMetaTagParameters).
     */
    public static final class c_2 {

        final String title;
        final String description;
        final Uri imageUrl;

        c_2(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        /**
         * SocialMetaTagParameters.Builder.
         */
        public static final class a_3 {

            private String title;
            private String description;
            private Uri imageUrl;

            public a_3() {
            }

            /**
             * setTitle.
             */
            public a_3 a(String title) {
                this.title = title;
                return this;
            }

            /**
             * setDescription.
             */
            public a_3 b(String description) {
                this.description = description;
                return this;
            }

            /**
             * setImageUrl.
             */
            public a_3 a(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            /**
             * build.
             */
            public c_2 a() {
                return new c_2(title, description, imageUrl);
            }
        }
    }
}
