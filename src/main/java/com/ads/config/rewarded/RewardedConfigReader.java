package com.ads.config.rewarded;

import com.ads.config.ConfigUpdates;

/**
 * The "rewarded_config" section as the rewarded video code reads it.
 */
public interface RewardedConfigReader extends ConfigUpdates {

    /** The rewarded video ad unit for the current device type. */
    String getAdUnitId();

    boolean isEnabled();
}
