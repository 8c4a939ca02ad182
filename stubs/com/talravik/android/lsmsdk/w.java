// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): the twin of LsmInterstitialAd.
package com.talravik.android.lsmsdk;

public class w<T> extends LsmInterstitialAd<T> {

    public w(String slotTag, T content) {
        super(slotTag, content);
    }
}
