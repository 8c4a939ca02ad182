package com.brivirel.sos;

import android.app.Application;

/**
 * The entry point for SOS module
 */
public class Sos {

    /**
     * Returns the new instance of SOS builder
     *
     * @param context application context
     * @return the instance of SOS builder
     */
    public static SosBuilder builder(Application context) {
        return new SosBuilder(context);
    }

    /**
     * Shows the SOS UI for a spot
     *
     * @param spot spot for that SOS UI is shown
     */
    public static void showSpot(String spot) {
        // If no builder has been initialized, this only logs a warning.
        SosManager.getInstance().showSpot(spot);
    }

}
