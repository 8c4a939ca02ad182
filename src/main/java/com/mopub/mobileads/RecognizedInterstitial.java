/*
 * Extends MoPubInterstitial with getAdNetwork. That method reads the current custom event through
 * reflection on private fields and maps its simple class name to an AdNetwork. Any reflection
 * failure is logged when loggable and leaves the default MOPUB.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

import com.brivirel.ads.advertiser.AdNetwork;

import java.lang.reflect.Field;

@Deprecated
public class RecognizedInterstitial extends MoPubInterstitial {

    public RecognizedInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public AdNetwork getAdNetwork() {
        AdNetwork result = AdNetwork.MOPUB;
        try {
            // Reads MoPubInterstitial's private mCustomEventInterstitialAdapter field, then that
            // adapter's mCustomEventInterstitial field. If the first is not a
            // CustomEventInterstitialAdapter, such as null before any load, MOPUB is returned. A
            // renamed field throws NoSuchFieldException, which the catch handles.
            Field adapter = MoPubInterstitial.class.getDeclaredField("mCustomEventInterstitialAdapter");
            if (adapter != null) {
                adapter.setAccessible(true);
                Object interstitialAdapter = adapter.get(this);
                if (interstitialAdapter instanceof CustomEventInterstitialAdapter) {
                    CustomEventInterstitialAdapter interstitial = (CustomEventInterstitialAdapter)interstitialAdapter;
                    Field customInterstitial = interstitial.getClass().getDeclaredField("mCustomEventInterstitial");
                    customInterstitial.setAccessible(true);
                    Object customEventInterstitial = customInterstitial.get(interstitial);
                    // A null custom event throws here, and the catch leaves the result as MOPUB.
                    result = AdNetwork.fromClassName(customEventInterstitial.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            if (Log.isLoggable("Advertiser", Log.ERROR)) {
                Log.e("Advertiser", "Could not determine ad network", e);
            }
        }
        return result;
    }
}
