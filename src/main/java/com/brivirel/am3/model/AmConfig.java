package com.brivirel.am3.model;

import com.brivirel.am3.settings.values.StingyUsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The message configuration the am3 API serves for the app: the user's group, the spots with
 * their messages, the ad placements messages compete for, the analytics events to forward and
 * free parameters.
 */
public class AmConfig {

    private String group;
    private boolean spotsEnabled;
    private Map<String, Spot> spots;
    private List<String> adSpots;
    private Set<String> events;
    private final Map<String, Object> parameters = new HashMap<>();

    /**
     * Reads {"group", "spotsEnabled", "spots": [spot, ...], "adSpots": [...], "events": [...],
     * "parameters": {...}}. Spots of an unknown medium are left out.
     */
    public static AmConfig parse(JSONObject source) throws JSONException {
        AmConfig config = new AmConfig();
        config.group = source.optString("group", null);
        config.spotsEnabled = source.optBoolean("spotsEnabled", true);
        JSONArray spots = source.optJSONArray("spots");
        if (spots != null) {
            config.spots = new LinkedHashMap<>();
            for (int i = 0; i < spots.length(); i++) {
                Spot spot = Spot.parse(spots.getJSONObject(i));
                if (spot != null) {
                    config.spots.put(spot.getKey(), spot);
                }
            }
        }
        JSONArray adSpots = source.optJSONArray("adSpots");
        if (adSpots != null) {
            config.adSpots = new ArrayList<>();
            for (int i = 0; i < adSpots.length(); i++) {
                config.adSpots.add(adSpots.optString(i, null));
            }
        }
        config.events = new HashSet<>();
        JSONArray events = source.optJSONArray("events");
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                config.events.add(events.getString(i));
            }
        }
        JSONObject parameters = source.optJSONObject("parameters");
        if (parameters != null) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = parameters.get(key);
                if ("stingyUsers".equals(key) && value instanceof JSONObject) {
                    value = StingyUsers.parse((JSONObject) value);
                }
                config.parameters.put(key, value);
            }
        }
        return config;
    }

    public String getGroup() {
        return group;
    }

    public boolean isSpotsEnabled() {
        return spotsEnabled;
    }

    /**
     * The spots by {@link Spot#key}, or null when the config has none.
     */
    public Map<String, Spot> getSpots() {
        return spots;
    }

    public void setSpots(Map<String, Spot> spots) {
        this.spots = spots;
    }

    /**
     * The ad placements whose messages are left to the ad auction, or null.
     */
    public List<String> getAdSpots() {
        return adSpots;
    }

    /**
     * The parameter's value: a StingyUsers for "stingyUsers", JSON values for the others, null
     * when absent.
     */
    public Object getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Whether analytics events of this name are forwarded to the am3 API.
     */
    public boolean isEventEnabled(String name) {
        return events != null && events.contains(name);
    }
}
