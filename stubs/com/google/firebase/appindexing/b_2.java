// Stand-in for Firebase App Indexing (firebase-appindexing) under the obfuscated name the app's code uses: FirebaseAppIndex.
package com.google.firebase.appindexing;

import com.google.android.gms.f.h;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's search index. There is no Google service here: the index is kept in memory, one entry
 * per URL.
 */
public final class b_2 {

    private static b_2 instance;

    private final Map<String, g> index = new LinkedHashMap<>();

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
     * Adds or replaces the indexables, by URL (update).
     */
    public synchronized h<Void> a(g... indexables) {
        for (g indexable : indexables) {
            index.put(indexable.url, indexable);
        }
        return h.forResult(null);
    }

    /**
     * Empties the index (removeAll).
     */
    public synchronized h<Void> b() {
        index.clear();
        return h.forResult(null);
    }
}
