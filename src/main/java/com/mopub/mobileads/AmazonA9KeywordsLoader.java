package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;

/**
 * Supplies the Amazon A9 keywords of each banner request, per the banner config's "a9" section
 * (its flag, app key and the slot of the device type). The keywords come from an A9 bid for that
 * slot; the app ships no A9 bidding SDK, so no bid arrives and requests go without keywords.
 */
class AmazonA9KeywordsLoader implements AdViewController.A9BiddingDataProvider {

    private static final String TAG = "AmazonA9KeywordsLoader";

    private final Context context;
    private final boolean isTablet;

    AmazonA9KeywordsLoader(Context context, boolean isTablet) {
        this.context = context.getApplicationContext();
        this.isTablet = isTablet;
    }

    /** The keywords of the last bid, or null when A9 is off or no bid has arrived. */
    @Override
    public String getKeyWords() {
        final BannerConfig config = Optimizer.getInstance().getBannerConfig();
        if (!config.isFullScreenEnabled()
                || TextUtils.isEmpty(config.getAppKey())
                || TextUtils.isEmpty(config.getSlotKey())) {
            return null;
        }
        AdLog.debug(TAG, "no A9 bid for slot %s (%s)", config.getSlotKey(), isTablet ? "tablet" : "phone");
        return null;
    }
}
