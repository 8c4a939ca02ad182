/*
 * Pairs a loaded native ad with the house ad unit it was requested for; the unit is null when no
 * unit matched. The constructor turns off the ad's event logging, so it throws if the ad is null.
 */
package com.brivirel.crosspromo.ad;

import com.brivirel.helpmore.support.HouseAdItem;
import com.mopub.nativeads.NativeAd;

/**
 * Native Ad with adUnit info
 */
public class LoadedAd {
    private NativeAd nativeAd;
    private HouseAdItem adUnit;

    public LoadedAd(NativeAd ad, HouseAdItem unit) {
        nativeAd = ad;
        nativeAd.disableEventsLogging();
        adUnit = unit;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public HouseAdItem getAdUnit() {
        return adUnit;
    }
}
