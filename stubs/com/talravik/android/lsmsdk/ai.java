// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): the twin of LsmBannerView.
package com.talravik.android.lsmsdk;

import android.content.Context;

public class ai extends LsmBannerView {

    public ai(Context context) {
        super(context);
    }
}
