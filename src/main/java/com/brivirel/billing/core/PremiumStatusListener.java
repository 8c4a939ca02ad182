package com.brivirel.billing.core;

/**
 * Hears each premium status that the premium check publishes, on the main thread.
 */
public interface PremiumStatusListener {

    void onStatusChanged(PremiumStatus status);
}
