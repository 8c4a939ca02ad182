package com.brivirel.am3.model;

/**
 * The kind of spot, as the app's ad code sees it.
 */
public enum SpotType {
    /** Shown by am3 itself on session start. */
    AUTO,
    /** A spot the app activates by name. */
    CUSTOM,
    /** An ad placement where an am3 message competes with interstitials. */
    AD
}
