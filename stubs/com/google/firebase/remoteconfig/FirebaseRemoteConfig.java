// Stand-in for Firebase Remote Config (firebase-config, the API with activateFetched): no config service, so no values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Remote values that the app reads. There is no config service here: a fetch succeeds and brings
 * no values, so every key reads as the SDK reads a key without a value.
 */
public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /**
     * Makes the fetched values active; false, as no fetch brings any.
     */
    public boolean activateFetched() {
        return false;
    }

    /**
     * The active value for key: empty, as there are none.
     */
    public String getString(String key) {
        return "";
    }
}
