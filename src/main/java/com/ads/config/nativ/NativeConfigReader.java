package com.ads.config.nativ;

import com.ads.config.ConfigUpdates;

/**
 * The "native_config" section as the native ad views read it.
 */
public interface NativeConfigReader extends ConfigUpdates {

    /** The native ad unit for the big layouts on the current device type. */
    String getAdUnitId();

    /** The native ad unit for the small layouts on the current device type. */
    String getSmallAdUnitId();

    boolean isEnabled();
}
