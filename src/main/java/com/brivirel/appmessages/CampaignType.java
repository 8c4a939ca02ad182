package com.brivirel.appmessages;

/**
 * What a campaign asks the user to do, and so what its positive action does.
 */
public enum CampaignType
{
    /** Rate the app: the rate dialog, then the store page or support. */
    RATE,
    /** Buy in the app: the campaign's URL goes out as a purchase event. */
    IN_APP_PURCHASE,
    /** Another app of the maker: the click is tracked, then the URL opens. */
    CROSS_PROMO
}
