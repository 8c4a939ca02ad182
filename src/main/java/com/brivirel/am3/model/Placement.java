package com.brivirel.am3.model;

import org.json.JSONObject;

/**
 * A tracking address of a graphic creative, pinged when the creative is shown or clicked. The
 * category is the number the config files it under.
 */
public class Placement {

    private final int category;
    private final String url;

    public Placement(int category, String url) {
        this.category = category;
        this.url = url;
    }

    /**
     * Reads {"url": "..."}; a missing object or url leaves the url empty.
     */
    public static Placement parse(JSONObject source, int category) {
        return new Placement(category, source == null ? "" : source.optString("url"));
    }

    public int getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }
}
