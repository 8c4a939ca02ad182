// Stand-in for Firebase App Indexing (firebase-appindexing): Action and its builder.
package com.google.firebase.appindexing;

/**
 * A user action on an indexed object, e.g. viewing it. Two actions are equal when type, name and
 * URL match.
 */
public final class Action {

    private final String type;
    private final String name;
    private final String url;

    Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Action)) {
            return false;
        }
        Action action = (Action) other;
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

    public static final class Builder {

        private final String type;
        private String name;
        private String url;

        public Builder(String type) {
            this.type = type;
        }

        /**
         * The object acted on.
         */
        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Action build() {
            return new Action(type, name, url);
        }
    }
}
