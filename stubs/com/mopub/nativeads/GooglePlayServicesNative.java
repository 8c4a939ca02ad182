// Stand-in for the MoPub AdMob native adapter (app-modified, with its AdMobNativeWrapper).
package com.mopub.nativeads;

/**
 * The MoPub adapter for AdMob native ads. Its ads wrap the AdMob ad; no AdMob ads are served
 * here.
 */
public class GooglePlayServicesNative {

    /** A MoPub static ad that wraps an AdMob native ad of one format. */
    public static class AdMobNativeWrapper extends StaticNativeAd {
        private final com.google.android.gms.ads.formats.NativeAd adMobNativeAd;

        public AdMobNativeWrapper(com.google.android.gms.ads.formats.NativeAd adMobNativeAd) {
            this.adMobNativeAd = adMobNativeAd;
        }

        /** Whether the wrapped ad is of format (e.g. NativeContentAd.class). */
        public boolean supports(Class<?> format) {
            return format.isInstance(adMobNativeAd);
        }

        public com.google.android.gms.ads.formats.NativeAd getAdMobNativeAd() {
            return adMobNativeAd;
        }
    }
}
