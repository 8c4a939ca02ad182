// Stand-in for Google Mobile Ads: an AdMob native app install ad.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
}
