// Stand-in for the Amazon Mobile Ads SDK (obfuscated members): the SDK's log; b = debug, d = warn.
package com.amazon.device.ads;

import android.util.Log;

public class MobileAdsLogger {

    private static final String TAG = "AmazonMobileAds";

    public void b(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public void d(String format, Object... args) {
        Log.w(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
