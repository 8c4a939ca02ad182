package com.brivirel.am3.model;

import com.brivirel.android.event.Event;

/**
 * An event about an am3 spot. The analytics SDK hands it to am3 alone, not to the analytics
 * providers.
 */
public class Am3Event extends Event {

    private final Medium medium;
    private final String spotId;
    private final boolean filtered;

    /**
     * @param filtered whether the spot's message was held back by its rules
     */
    public Am3Event(String name, String spotId, boolean filtered) {
        this(name, null, spotId, filtered);
    }

    /**
     * @param medium how the spot is reached; an event without one is not reported to am3
     */
    public Am3Event(String name, Medium medium, String spotId, boolean filtered) {
        super(name);
        this.medium = medium;
        this.spotId = spotId;
        this.filtered = filtered;
    }

    public Medium getMedium() {
        return medium;
    }

    public String getSpotId() {
        return spotId;
    }

    public boolean isFiltered() {
        return filtered;
    }
}
