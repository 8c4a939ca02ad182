/*
 * Builds the "Orientation Used" event, recording Landscape for the landscape value and Portrait
 * for every other value, including undefined.
 */
package com.brivirel.android.event.orientation;

import android.content.res.Configuration;

import com.brivirel.android.event.Event;

class OrientationEvent extends Event {
    OrientationEvent(int orientation) {
        super("Orientation Used", "Orientation");
        mData.putString("Orientation", orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait");
    }
}
