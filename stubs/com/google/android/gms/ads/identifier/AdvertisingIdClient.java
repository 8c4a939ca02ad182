// Stand-in for Play services' advertising id client (play-services-ads-identifier): no ad id service here.
package com.google.android.gms.ads.identifier;

import android.content.Context;

/**
 * Reads the device's advertising id. There is no advertising id provider on this host, so the
 * answer is the one for a user who opted out of ad personalisation: limit ad tracking on, no id.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(null, true);
    }

    /** The advertising id and the user's limit-ad-tracking choice. */
    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
