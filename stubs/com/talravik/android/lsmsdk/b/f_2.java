// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): the holder of the SDK's log (SdkLogger.LOGGER), a.
package com.talravik.android.lsmsdk.b;

import com.talravik.android.lsmsdk.logging.SdkLogger;

public final class f_2 {

    public static final SdkLogger a = SdkLogger.LOGGER;

    private f_2() {
    }
}
