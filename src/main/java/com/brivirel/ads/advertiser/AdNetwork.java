package com.brivirel.ads.advertiser;

/**
 * The ad networks the app's MoPub adapters serve. MoPub stands for MoPub's own demand and for any
 * adapter not listed here. The value names the network in the ads config and in reports.
 */
public enum AdNetwork {

    MOPUB("mopub", null, null),
    MYTARGET("mytarget", "com.mopub.mobileads.MyTargetMopubEventBanner", "com.mopub.mobileads.MyTargetMopubEventInterstitial"),
    AMAZON("amazon", "com.mopub.mobileads.AmazonAd", null),
    TALRAVIK("talravik", "com.mopub.mobileads.LSMopubBannerAdapter", "com.mopub.mobileads.LSMopubInterstitialAdapter"),
    SMAATO("smaato", null, "com.mopub.mobileads.SomaMopubAdapterInterstitial"),
    PUBNATIVE("pubnative", null, null);

    private final String value;
    private final String bannerClassName;
    private final String interClassName;

    AdNetwork(String value, String bannerClassName, String interClassName) {
        this.value = value;
        this.bannerClassName = bannerClassName;
        this.interClassName = interClassName;
    }

    public String getValue() {
        return value;
    }

    /** The network of a banner adapter class name; null or an unknown name gives MOPUB. */
    public static AdNetwork getByBannerClassName(String className) {
        for (AdNetwork network : values()) {
            if (network.bannerClassName != null && network.bannerClassName.equals(className)) {
                return network;
            }
        }
        return MOPUB;
    }

    /** The network of an interstitial adapter class name; null or an unknown name gives MOPUB. */
    public static AdNetwork getByInterClassName(String className) {
        for (AdNetwork network : values()) {
            if (network.interClassName != null && network.interClassName.equals(className)) {
                return network;
            }
        }
        return MOPUB;
    }

    /** The network of an adapter's simple class name, banner or interstitial; else MOPUB. */
    public static AdNetwork fromClassName(String simpleName) {
        for (AdNetwork network : values()) {
            if (endsWithSimpleName(network.bannerClassName, simpleName)
                    || endsWithSimpleName(network.interClassName, simpleName)) {
                return network;
            }
        }
        return MOPUB;
    }

    private static boolean endsWithSimpleName(String className, String simpleName) {
        return className != null && simpleName != null && className.endsWith("." + simpleName);
    }
}
