package com.brivirel.android.billing.platform.model;

/**
 * The billing periods of a subscription.
 */
public enum SubscriptionPeriod {
    Week,
    Month,
    MonthX3,
    MonthX6,
    Year
}
