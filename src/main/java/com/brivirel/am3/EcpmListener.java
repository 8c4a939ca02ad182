package com.brivirel.am3;

import com.brivirel.am3.model.SpotType;

/**
 * Gets the eCPM the message of a spot is worth, to weigh it against interstitials.
 */
public interface EcpmListener {

    /**
     * type and name are null and ecpm 0 when the spot has no message to show.
     */
    void onEcpmComputed(SpotType type, String name, double ecpm);
}
