// Stand-in for the Amazon Mobile Ads SDK (obfuscated): why an ad failed; a = the code, b = the message.
package com.amazon.device.ads;

public class AdError {

    public enum ErrorCode {
        NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR
    }

    public final ErrorCode a;
    public final String b;

    AdError(ErrorCode code, String message) {
        a = code;
        b = message;
    }
}
