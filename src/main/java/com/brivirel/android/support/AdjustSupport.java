package com.brivirel.android.support;

import android.text.TextUtils;

import com.brivirel.android.BrivirelSdk;

/**
 * Passes what Adjust reports about the user, its ad id and attribution campaign, on to the
 * analytics providers as the user properties "Adjust ID" and "Adjust Campaign". Empty values and
 * values already passed on are skipped.
 */
public final class AdjustSupport {

    private static String adid;
    private static String campaign;

    private AdjustSupport() {
    }

    public static synchronized void setAdid(String adid) {
        if (TextUtils.isEmpty(adid) || adid.equals(AdjustSupport.adid)) return;

        AdjustSupport.adid = adid;
        BrivirelSdk.setUserProperty("Adjust ID", adid);
    }

    public static synchronized void setCampaign(String campaign) {
        if (TextUtils.isEmpty(campaign) || campaign.equals(AdjustSupport.campaign)) return;

        AdjustSupport.campaign = campaign;
        BrivirelSdk.setUserProperty("Adjust Campaign", campaign);
    }

    /**
     * Called when Adjust has tracked a session, successfully or not, with the ad id it holds then.
     */
    public static void trackSessionResult(String adid) {
        setAdid(adid);
    }
}
