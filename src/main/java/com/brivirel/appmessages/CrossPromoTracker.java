package com.brivirel.appmessages;

import timber.log.Timber;

/**
 * Records clicks on cross-promotion campaigns, with the part of the SDK they came from.
 */
public final class CrossPromoTracker
{
    /** Where a cross-promotion click happened. */
    public enum Source
    {
        APPMESSAGES
    }

    private CrossPromoTracker()
    {
    }

    public static void trackClick(String campaignId, Source source)
    {
        Timber.i("Cross-promo click: campaign %s from %s", campaignId, source);
    }
}
