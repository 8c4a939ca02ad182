// Stand-in for Firebase App Indexing (firebase-appindexing) under the obfuscated name the app's code uses: Indexable and its builder.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.List;

/**
 * An object of the app that search can find, by its URL.
 */
public final class g {

    final String name;
    final List<String> keywords;
    final String url;

    g(String name, List<String> keywords, String url) {
        this.name = name;
        this.keywords = keywords;
        this.url = url;
    }

    /**
     * Indexable.Builder.
     */
    public static final class a_2 {

        private String name;
        private String[] keywords = new String[0];
        private String url;

        public a_2() {
        }

        /**
         * setName.
         */
        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        /**
         * setKeywords.
         */
        public a_2 a(String[] keywords) {
            this.keywords = keywords.clone();
            return this;
        }

        /**
         * setUrl.
         */
        public a_2 b(String url) {
            this.url = url;
            return this;
        }

        /**
         * build; a URL is required.
         */
        public g a() {
            if (url == null) {
                throw new IllegalArgumentException("An indexable needs a URL");
            }
            return new g(name, Arrays.asList(keywords), url);
        }
    }
}
