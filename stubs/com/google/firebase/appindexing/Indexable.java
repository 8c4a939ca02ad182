// Stand-in for Firebase App Indexing (firebase-appindexing): Indexable and its builder.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.List;

/**
 * An object of the app that search can find, by its URL.
 */
public final class Indexable {

    final String name;
    final List<String> keywords;
    final String url;

    Indexable(String name, List<String> keywords, String url) {
        this.name = name;
        this.keywords = keywords;
        this.url = url;
    }

    public static final class Builder {

        private String name;
        private String[] keywords = new String[0];
        private String url;

        public Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setKeywords(String... keywords) {
            this.keywords = keywords.clone();
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A URL is required.
         */
        public Indexable build() {
            if (url == null) {
                throw new IllegalArgumentException("An indexable needs a URL");
            }
            return new Indexable(name, Arrays.asList(keywords), url);
        }
    }
}
