package com.brivirel.am3.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in the app where a message may show: its id and medium, its inventory rules and the
 * messages it can show.
 */
public class Spot {

    private String id;
    private Medium medium;
    private String name;
    private boolean active;
    private Inventory inventory;
    private List<MessageSpot> creatives;

    /**
     * The key of a spot in the config: medium and id, e.g. "custom:promo".
     */
    public static String key(Medium medium, String id) {
        return medium.getJsonValue() + ":" + (id == null ? "" : id);
    }

    /**
     * The spot as logs show it, e.g. "custom/promo".
     */
    public static String displayName(Medium medium, String id) {
        return medium.getJsonValue() + "/" + id;
    }

    /**
     * Reads {"id", "medium", "name", "active", "inventory", "messages": [message, ...]}; null
     * when the medium is unknown.
     */
    public static Spot parse(JSONObject source) throws JSONException {
        Medium medium = Medium.fromJsonValue(source.optString("medium"));
        if (medium == null) {
            return null;
        }
        Spot spot = new Spot();
        spot.id = source.optString("id");
        spot.medium = medium;
        spot.name = source.optString("name", spot.id);
        spot.active = source.optBoolean("active", true);
        JSONObject inventory = source.optJSONObject("inventory");
        if (inventory != null) {
            spot.inventory = Inventory.parse(inventory);
        }
        JSONArray messages = source.optJSONArray("messages");
        if (messages != null) {
            spot.creatives = new ArrayList<>();
            for (int i = 0; i < messages.length(); i++) {
                spot.creatives.add(MessageSpot.parse(messages.getJSONObject(i)));
            }
        }
        return spot;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key(medium, id);
    }

    public String getName() {
        return name;
    }

    public Medium getMedium() {
        return medium;
    }

    public boolean isActive() {
        return active;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public List<MessageSpot> getCreatives() {
        return creatives;
    }

    public void setCreatives(List<MessageSpot> creatives) {
        this.creatives = creatives;
    }
}
