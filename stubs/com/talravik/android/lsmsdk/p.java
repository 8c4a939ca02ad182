// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): the twin of LsmAd.
package com.talravik.android.lsmsdk;

public class p<T> extends LsmAd<T> {

    public p(String slotTag, T content) {
        super(slotTag, content);
    }
}
