/*
 * Billing periods in ascending order; Offer.isBetterThan compares them with compareTo, so it
 * relies on that order. countInOtherPeriod gives how many whole units of this period fit in
 * otherPeriod: WEEK in YEAR is 52, and a longer period in a shorter one is 0.
 */
package com.brivirel.sos.core.data;

import android.support.annotation.Keep;

@Keep
public enum Period {
    /**
     * Reordering these constants changes compareTo and so which offer wins.
     */
    WEEK,
    MONTH,
    YEAR;

    public int countInOtherPeriod(Period otherPeriod) {
        switch (this) {
            case WEEK:
                return weeksCountInPeriod(otherPeriod);
            case MONTH:
                return monthsCountInPeriod(otherPeriod);
            case YEAR:
                return yearsCountInPeriod(otherPeriod);
            // Reached only if a constant is added without a case here.
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }

    private int weeksCountInPeriod(Period otherPeriod) {
        switch (otherPeriod) {
            case WEEK:
                return 1;
            case MONTH:
                return 4;
            case YEAR:
                return 52;
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }

    private int monthsCountInPeriod(Period otherPeriod) {
        switch (otherPeriod) {
            case WEEK:
                // Integer counts: a month does not fit whole in a week, so 0.
                return 0;
            case MONTH:
                return 1;
            case YEAR:
                return 12;
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }

    private int yearsCountInPeriod(Period otherPeriod) {
        switch (otherPeriod) {
            case WEEK:
                return 0;
            case MONTH:
                return 0;
            case YEAR:
                return 1;
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }
}
