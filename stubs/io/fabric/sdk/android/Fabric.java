// Stand-in for Fabric's kit registry (crash reporting is an outside service): it only keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the kits the app starts; there is no crash-reporting service behind them.
 */
public final class Fabric {

    private static volatile Fabric instance;

    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
        return instance;
    }
}
