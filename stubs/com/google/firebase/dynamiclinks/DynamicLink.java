// Stand-in for Firebase Dynamic Links (firebase-dynamic-links): DynamicLink and its builders.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A built dynamic link.
 */
public final class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    /**
     * The long link, e.g. https://links.example/?link=...&apn=...
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Collects the parameters of a link.
     */
    public static final class Builder {

        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialParameters;
        private Uri longLink;

        Builder() {
        }

        /**
         * The deep link the app opens.
         */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * The link's host.
         */
        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.socialParameters = parameters;
            return this;
        }

        /**
         * A long link built before; it is shortened as it is.
         */
        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * The long link from the parameters; a domain and a link are required.
         */
        public DynamicLink buildDynamicLink() {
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
            return new DynamicLink(builder.build());
        }

        /**
         * The link to share: the long link given, or the one the parameters make. The task fails
         * when neither can be had.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // In this stub, the task is already complete when it is returned, and the long link
            // itself is wrapped without any service being contacted. In Firebase Dynamic Links,
            // the request goes to the Dynamic Links service, and the task completes later with a
            // shortened link.
            try {
                return Tasks.forResult(new ShortDynamicLink(longLink != null ? longLink : buildDynamicLink().getUri()));
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
        }

        private static void appendIfSet(Uri.Builder builder, String name, String value) {
            if (value != null) {
                builder.appendQueryParameter(name, value);
            }
        }
    }

    /**
     * The Android app a link opens.
     */
    public static final class AndroidParameters {

        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    /**
     * The preview that social networks show for a link.
     */
    public static final class SocialMetaTagParameters {

        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {

            private String title;
            private String description;
            private Uri imageUrl;

            public Builder() {
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
