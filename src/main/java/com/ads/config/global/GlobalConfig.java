package com.ads.config.global;

import com.ads.config.ConfigUpdates;

/**
 * Settings that apply to every ad format: the top level of the ads config.
 */
public interface GlobalConfig extends ConfigUpdates {

    boolean isLocationEnabled();

    boolean isViewabilityEnabled();

    boolean isBiddingEnabled();

    /** Whether an ad may open another screen only shortly after the user touched it. */
    boolean isPreventAutoRedirect();

    /** How long after a touch an ad may open another screen, in milliseconds. */
    long getPreventAutoRedirectDelay();

    boolean isAutoRedirectWebViewData();

    boolean isShouldShowConsent();
}
