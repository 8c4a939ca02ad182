// Stand-in for Google Mobile Ads: a native ad of AdMob.
package com.google.android.gms.ads.formats;

/** An AdMob native ad; its formats are the subclasses. */
public abstract class NativeAd {
}
