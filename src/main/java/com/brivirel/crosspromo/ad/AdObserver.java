/*
 * Callback invoked once for each native ad that finishes loading, already paired with its unit.
 */
package com.brivirel.crosspromo.ad;

public interface AdObserver {
    void notifyAdLoaded(LoadedAd ad);
}
