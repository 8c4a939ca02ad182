// Stand-in for Google Mobile Ads: an AdMob native content ad.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
