// Stand-in for the Samsung Mobile SDK's gesture package (sgesture.jar): the package's entry point, for a device.
package com.samsung.android.sdk.gesture;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Initializes the gesture package and tells which gesture types it offers. Once initialized it
 * offers hand gestures (TYPE_HAND_PRIMITIVE).
 */
public class Sgesture {

    /** Hand movements over the gesture sensor. */
    public static final int TYPE_HAND_PRIMITIVE = 0;

    private boolean initialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        initialized = true;
    }

    public boolean isFeatureEnabled(int type) {
        return initialized && type == TYPE_HAND_PRIMITIVE;
    }
}
