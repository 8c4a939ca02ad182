package com.brivirel.am3.stats;

import com.brivirel.am3.model.Spot;

/**
 * Something to report about a spot once a configured session can resolve it.
 */
public interface SpotEventListener {

    /**
     * @param spot the spot the event names, null when the config has none
     */
    void onSpotEvent(MessageSession session, Spot spot);
}
