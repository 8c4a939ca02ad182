// Stand-in for the Amazon Mobile Ads SDK (obfuscated): AdTargetingOptions.
package com.amazon.device.ads;

/** Targeting for a request; the placeholders served here take none. */
public class ag {
}
