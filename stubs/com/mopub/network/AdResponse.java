// Stand-in for the MoPub SDK (fork): the ad server's answer for one ad request.
package com.mopub.network;

/**
 * Which creative (custom event class) serves an ad request.
 */
public class AdResponse {

    private final String customEventClassName;

    public AdResponse(String customEventClassName) {
        this.customEventClassName = customEventClassName;
    }

    public String getCustomEventClassName() {
        return customEventClassName;
    }
}
