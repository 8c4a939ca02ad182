// Stand-in for the MoPub SDK (fork): argument checks.
package com.mopub.common;

/**
 * Argument checks used across the SDK and by the app.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
