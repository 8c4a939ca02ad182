/*
 * An event named "Session Properties" that adds no data of its own.
 */
package com.brivirel.android.event.f;

import com.brivirel.android.event.Event;

public class SessionPropertiesEvent extends Event {

    public SessionPropertiesEvent() {
        super("Session Properties");
    }

}
