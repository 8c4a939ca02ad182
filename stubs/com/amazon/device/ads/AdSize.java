// Stand-in for the Amazon Mobile Ads SDK (obfuscated): banner sizes; k = the height in dp.
package com.amazon.device.ads;

public class AdSize {

    /** 320x50, the default. */
    public static final AdSize a = new AdSize(320, 50);
    /** 300x250. */
    public static final AdSize b = new AdSize(300, 250);
    /** 600x90, for 600 and 800 dp wide screens. */
    public static final AdSize c = new AdSize(600, 90);
    /** 728x90. */
    public static final AdSize d = new AdSize(728, 90);
    /** 1024x50, for 1024 dp and wider. */
    public static final AdSize e = new AdSize(1024, 50);

    public final int j;
    public final int k;

    private AdSize(int width, int height) {
        j = width;
        k = height;
    }
}
