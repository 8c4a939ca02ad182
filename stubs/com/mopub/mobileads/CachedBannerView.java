// Stand-in for the MoPub SDK (fork): the fork's banner view that reports the network of its next banner.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;

import com.mopub.network.AdResponse;

/**
 * The fork's banner view. Each refresh loads anew here, so the next banner's network is the
 * current one's.
 */
public class CachedBannerView extends MoPubView {

    private boolean skipKeyguardProtection;

    public CachedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter class of the banner that shows next, or null before any has loaded. */
    public String getFutureAdNetwork() {
        final AdResponse response = getAdResponse();
        return response != null ? response.getCustomEventClassName() : null;
    }

    /** Whether the banner may refresh while the screen is locked. */
    public void setShouldSkipKeyguardProtection(boolean skip) {
        skipKeyguardProtection = skip;
    }
}
