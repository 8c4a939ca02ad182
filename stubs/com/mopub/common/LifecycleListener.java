// Stand-in for the MoPub SDK (fork): a custom event's hook into the host activity's lifecycle.
package com.mopub.common;

/**
 * What a rewarded custom event hears of the host activity's lifecycle; the app's adapters supply
 * none.
 */
public interface LifecycleListener {
}
