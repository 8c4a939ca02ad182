// Stand-in for the MoPub SDK (fork): why an ad failed, with the fork's settable CUSTOM and QUICK_BANNER_TIMEOUT codes.
package com.mopub.mobileads;

/**
 * Why an ad failed. The fork lets an adapter set the message and code of a constant (CUSTOM) to
 * pass on its network's own error.
 */
public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    NO_CONNECTION("No internet connection detected."),
    INTERNAL_ERROR("Unable to serve ad due to invalid internal state."),
    UNSPECIFIED("Unspecified error."),
    ADAPTER_CONFIGURATION_ERROR("Adapter configuration error."),
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    VIDEO_PLAYBACK_ERROR("Error playing a video."),
    VIDEO_NOT_AVAILABLE("No video loaded for ad unit."),
    CUSTOM("Custom error."),
    QUICK_BANNER_TIMEOUT("Quick banner did not load in time.");

    private String message;
    private int errorCode = -1;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return errorCode == -1 ? message : message + " (" + errorCode + ")";
    }
}
