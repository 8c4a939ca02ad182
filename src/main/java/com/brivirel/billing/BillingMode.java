package com.brivirel.billing;

/**
 * What the premium check looks at: subscriptions, in-app purchases, or both.
 */
public enum BillingMode {
    SUBSCRIPTION_ONLY,
    INAPP_ONLY,
    FULL
}
