package com.brivirel.am3.settings.values;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The config parameter "stingyUsers": users whose app came from none of the listed stores
 * (installer packages) are reported as unlikely to pay.
 */
public class StingyUsers {

    private final List<String> stores;

    public StingyUsers(List<String> stores) {
        this.stores = stores;
    }

    /**
     * Reads {"stores": ["com.android.vending", ...]}; a missing list names no store.
     */
    public static StingyUsers parse(JSONObject source) {
        List<String> stores = new ArrayList<>();
        JSONArray array = source.optJSONArray("stores");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                stores.add(array.optString(i));
            }
        }
        return new StingyUsers(Collections.unmodifiableList(stores));
    }

    public List<String> getStores() {
        return stores;
    }

    /**
     * True when installer (null for a sideloaded app) is none of the stores.
     */
    public boolean isStingy(String installer) {
        return installer == null || !stores.contains(installer);
    }
}
