// Stand-in for the TalraVik lsmsdk ad SDK: a received interstitial and its content.
package com.talravik.android.lsmsdk;

public class LsmInterstitialAd<T> {

    private final String slotTag;
    private final T content;

    public LsmInterstitialAd(String slotTag, T content) {
        this.slotTag = slotTag;
        this.content = content;
    }

    public String getSlotTag() {
        return slotTag;
    }

    public T getContent() {
        return content;
    }
}
