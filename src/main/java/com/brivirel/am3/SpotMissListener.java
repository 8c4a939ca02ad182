package com.brivirel.am3;

import com.brivirel.am3.model.Medium;

/**
 * Hears how a spot that was called while no message could be shown has been reported: filtered
 * when the spot's rules would have held its message back anyway.
 */
public interface SpotMissListener {

    void onSpotMissed(Medium medium, String spot, boolean filtered);
}
