// Stand-in for the MoPub SDK (fork): told when the SDK has started.
package com.mopub.common;

/** Told once {@link MoPub#initializeSdk} has finished, on the main thread. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
