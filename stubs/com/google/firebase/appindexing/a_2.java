// Stand-in for Firebase App Indexing (firebase-appindexing) under the obfuscated name the app's code uses: Action and its builder.
package com.google.firebase.appindexing;

/**
 * A user action on an indexed object, e.g. viewing it. Two actions are equal when type, name and
 * URL match.
 */
public final class a_2 {

    private final String type;
    private final String name;
    private final String url;

    a_2(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof a_2)) {
            return false;
        }
        a_2 action = (a_2) other;
        return type.equals(action.type) && String.valueOf(name).equals(String.valueOf(action.name))
                && String.valueOf(url).equals(String.valueOf(action.url));
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + String.valueOf(name).hashCode()) * 31 + String.valueOf(url).hashCode();
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }

    /**
     * Action.Builder.
     */
    public static final class a_3 {

        private final String type;
        private String name;
        private String url;

        public a_3(String type) {
            this.type = type;
        }

        /**
         * The object acted on (setObject).
         */
        public a_3 a(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        /**
         * build.
         */
        public a_2 a() {
            return new a_2(type, name, url);
        }
    }
}
