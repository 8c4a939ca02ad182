/*
 * Lets a caller attach or detach the single observer that receives loaded ads.
 */
package com.brivirel.crosspromo.ad;

public interface AdObservable {
    void removeObserver();

    void registerObserver(AdObserver observer);
}
