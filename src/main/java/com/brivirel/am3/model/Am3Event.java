package com.brivirel.am3.model;

import com.brivirel.android.event.Event;

/**
 * An event about an am3 spot. The analytics SDK hands it to am3 alone, not to the analytics
 * providers.
 */
public class Am3Event extends Event {

    private final String spotId;
    private final boolean filtered;

    /**
     * @param filtered whether the spot's message was held back by its rules
     */
    public Am3Event(String name, String spotId, boolean filtered) {
        super(name);
        this.spotId = spotId;
        this.filtered = filtered;
    }

    public String getSpotId() {
        return spotId;
    }

    public boolean isFiltered() {
        return filtered;
    }
}
