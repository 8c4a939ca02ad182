// Stand-in for the TalraVik lsmsdk ad SDK: the SDK's log.
package com.talravik.android.lsmsdk.logging;

import android.util.Log;

public class SdkLogger {

    public static final SdkLogger LOGGER = new SdkLogger();

    public void info(String message) {
        Log.i("lsmsdk", message);
    }
}
