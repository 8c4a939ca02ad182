/*
 * Maps an Offer's period and count to string resources or formatted text for button titles, period
 * labels and cost lines. Each method switches on offer.period. The two resource lookups also
 * switch on the month count and throw IllegalArgumentException for counts they have no string for.
 */
package com.brivirel.sos.variant.initial.view;

import android.content.Context;
import android.content.res.Resources;

import com.brivirel.sos.R;
import com.brivirel.sos.core.data.Offer;

public final class PeriodStrings {

    /**
     * Month offers must have a count of 1, 3 or 6; for example, a 3-month offer yields
     * sos_subscribe_quarterly. Weekly and yearly offers ignore count, and a period outside the
     * three cases returns 0.
     */
    public static int getSubscribeStringRes(Offer offer) {
        int value = 0;
        switch (offer.period) {
            case WEEK:
                value = R.string.sos_subscribe_weekly;
                break;
            case MONTH:
                switch (offer.count) {
                    case 1:
                        value = R.string.sos_subscribe_monthly;
                        break;
                    case 3:
                        value = R.string.sos_subscribe_quarterly;
                        break;
                    case 6:
                        value = R.string.sos_subscribe_6_month;
                        break;
                    default:
                        throw new IllegalArgumentException("do not support months count");
                }
                break;
            case YEAR:
                value = R.string.sos_subscribe_annually;
                break;
        }

        return value;
    }


    /**
     * Unlike the resource lookups, this formats count into the text, so a 2-week offer gives
     * sos_week_one filled with 2. A period outside WEEK, MONTH and YEAR throws.
     */
    public static String getPeriodText(Context context, Offer offer) {
        String text = "";
        Resources res = context.getResources();
        switch (offer.period) {
            case WEEK:
                text = context.getString(R.string.sos_week_one, offer.count);
                break;
            case MONTH:
                // count both picks the plural form and fills the format argument, so count 3
                // selects the form for 3 and inserts 3.
                text = res.getQuantityString(R.plurals.sos_months_plurals, offer.count, offer.count);
                break;
            case YEAR:
                text = context.getString(R.string.sos_year_one, offer.count);
                break;
            default:
                throw new IllegalArgumentException("do not support period");
        }

        return text;
    }

    /**
     * Accepts only 1 or 3 for month offers, so a 6-month offer, which getSubscribeStringRes
     * accepts, throws here.
     */
    public static int getCostInfoRes(Offer offer) {
        int value = 0;
        switch (offer.period) {
            case WEEK:
                value = R.string.sos_cost_info_weekly;
                break;
            case MONTH:
                switch (offer.count) {
                    case 1:
                        value = R.string.sos_cost_info_monthly;
                        break;
                    case 3:
                        value = R.string.sos_cost_info_quarterly;
                        break;
                    default:
                        throw new IllegalArgumentException("do not support months count");
                }
                break;
            case YEAR:
                value = R.string.sos_cost_info_annually;
                break;
        }

        return value;
    }
}
