// Stand-in for the MoPub SDK (fork): why a native ad failed.
package com.mopub.nativeads;

/**
 * Five of the MoPub SDK's codes; its enum has more, such as CONNECTION_ERROR.
 */
public enum NativeErrorCode {
    EMPTY_AD_RESPONSE("Server returned empty response."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    UNSPECIFIED("Unspecified error occurred."),
    NATIVE_RENDERER_CONFIGURATION_ERROR("A required renderer was not registered for the CustomEventNative."),
    NATIVE_ADAPTER_CONFIGURATION_ERROR("CustomEventNative was configured incorrectly.");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
