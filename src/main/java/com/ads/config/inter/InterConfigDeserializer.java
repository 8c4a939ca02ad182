/*
 * Turns the inter_config JSON object into a fresh InterConfigImpl that starts from its defaults
 * and overwrites only the keys that are present, so an omitted key gets the default, not the
 * previous config's value. Second counts become milliseconds. Each auction array becomes one list
 * in the order given, and its index is the auction id that InterConfig later asks for.
 */
package com.ads.config.inter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the "inter_config" section:
 * {@code {"enabled": 1, "phone_adunit", "tablet_adunit", "max_show_count", "show_interval" (s),
 * "load_timeout" (s), "ecpm_multiplier", "spots": {"<event>": 0|1},
 * "auctions": [[{"phone_adunit", "tablet_adunit", "ecpm"}, ...], ...]}}.
 * Flags are on only for the number 1, as in the other sections.
 */
class InterConfigDeserializer implements JsonDeserializer<InterConfigImpl> {

    @Override
    public InterConfigImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        InterConfigImpl config = new InterConfigImpl();
        final JsonObject obj = json.getAsJsonObject();
        if (obj.has("enabled")) {
            // Any number but 1, such as 0 or 2, turns interstitials off.
            config.enabled = obj.get("enabled").getAsInt() == 1;
        }
        if (obj.has("phone_adunit")) {
            config.phoneAdUnit = obj.get("phone_adunit").getAsString();
        }
        if (obj.has("tablet_adunit")) {
            config.tabletAdUnit = obj.get("tablet_adunit").getAsString();
        }
        if (obj.has("max_show_count")) {
            config.maxShowCount = obj.get("max_show_count").getAsInt();
        }
        if (obj.has("show_interval")) {
            // The long factor widens the value before multiplying, so large second counts can't
            // overflow int; 30 becomes 30000 ms.
            config.showInterval = obj.get("show_interval").getAsInt() * 1000L;
        }
        if (obj.has("load_timeout")) {
            config.loadTimeout = obj.get("load_timeout").getAsInt() * 1000L;
        }
        if (obj.has("ecpm_multiplier")) {
            config.ecpmMultiplier = obj.get("ecpm_multiplier").getAsDouble();
        }
        if (obj.has("spots")) {
            for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("spots").entrySet()) {
                // A spot maps to true only for 1; spots absent from this object stay on through
                // InterConfigImpl.isSpotEnabled.
                config.spots.put(entry.getKey(), entry.getValue().getAsInt() == 1);
            }
        }
        if (obj.has("auctions")) {
            for (JsonElement auction : obj.getAsJsonArray("auctions")) {
                config.auctions.add(readAuction(auction.getAsJsonArray()));
            }
        }
        return config;
    }

    private List<AuctionAd> readAuction(JsonArray array) {
        List<AuctionAd> ads = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject ad = element.getAsJsonObject();
            // Each entry must carry ecpm. Either ad unit key may be missing and is then stored as
            // null, and InterConfig skips that ad on that device type.
            ads.add(new AuctionAd(
                    ad.has("phone_adunit") ? ad.get("phone_adunit").getAsString() : null,
                    ad.has("tablet_adunit") ? ad.get("tablet_adunit").getAsString() : null,
                    ad.get("ecpm").getAsDouble()));
        }
        return ads;
    }
}
