package com.brivirel.am3.model;

/**
 * How a spot is reached: shown by am3 on session start, activated by the app by name, or
 * competing for an ad placement.
 */
public enum Medium {
    AUTO("auto"),
    CUSTOM("custom"),
    AD("ad");

    private final String jsonValue;

    Medium(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    /**
     * The medium named value, or null.
     */
    public static Medium fromJsonValue(String value) {
        for (Medium medium : values()) {
            if (medium.jsonValue.equals(value)) {
                return medium;
            }
        }
        return null;
    }

    /**
     * The same kind of spot as the app's ad code names it.
     */
    public SpotType toSpotType() {
        return SpotType.valueOf(name());
    }
}
