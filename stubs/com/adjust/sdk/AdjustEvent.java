// Stand-in for the Adjust SDK's AdjustEvent (adjust-android 4.x): an event by its token.
package com.adjust.sdk;

public class AdjustEvent {

    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
