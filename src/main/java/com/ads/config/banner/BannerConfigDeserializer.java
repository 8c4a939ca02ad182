/*
 * Turns a JSON object of banner settings into a BannerConfigImpl by feeding each key it finds into
 * one BannerConfigBuilder and building it at the end. parseConfig reads the top-level keys itself
 * and hands the precache, quick_banner and a9 sub-objects to private readers that write into the
 * same builder. Per-country and per-network maps go through readIntervalsByCountry. Flags count as
 * true only when the value is the integer 1, and time values arrive in seconds and are stored in
 * milliseconds; absent keys keep the builder's field defaults.
 */
package com.ads.config.banner;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The banner configuration parser which extends the {@link JsonDeserializer} interface.
 * Reads configuration for the banner ad unit on the client side.
 */
class BannerConfigDeserializer implements JsonDeserializer {

    /**
     * Gson entry point that passes everything unchanged to parseConfig. The interface is used raw,
     * so the typed result goes back as a plain Object.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseConfig(json, typeOfT, context);
    }

    /**
     * Parses the {@code json} to typed {@link BannerConfigImpl}.
     *
     * @param json            the {@link JsonElement} which contains the banner configuration.
     * @param typeOfT         the {@link Type} of the desired object.
     * @param context         the {@link JsonDeserializationContext} of the object.
     * @return                the typed {@link BannerConfigImpl}.
     * @throws JsonParseException if the {@code json} has an invalid format.
     */
    public BannerConfigImpl parseConfig(JsonElement json,
                                                      Type typeOfT,
                                                      JsonDeserializationContext context) throws JsonParseException {
        // A fresh builder starts from BannerConfigImpl's field defaults, so each key below only
        // overrides what it finds.
        BannerConfigImpl.BannerConfigBuilder builder = new BannerConfigImpl.BannerConfigBuilder();
        // Fails if the root element is not a JSON object; the sub-objects read below likewise need
        // object values.
        final JsonObject obj = json.getAsJsonObject();
        if (obj.has("enabled")) {
            // Only exactly 1 enables the banner, so 0, 2 or -1 all give false; a non-numeric value
            // makes getAsInt throw.
            builder.setEnabled(obj.get("enabled").getAsInt() == 1);
        }
        if (obj.has("phone_adunit")) {
            builder.setPhoneAdUnit(obj.get("phone_adunit").getAsString());
        }
        if (obj.has("tablet_adunit")) {
            builder.setTabletAdUnit(obj.get("tablet_adunit").getAsString());
        }
        if (obj.has("custom_refresh_intervals")) {
            // Keys of this map are later matched against an ad network's value in
            // BannerConfigImpl.getRefreshInterval.
            Map<String, Long> intervals = readIntervalsByCountry(obj.getAsJsonObject("custom_refresh_intervals"));
            builder.setRefreshIntervals(intervals);
        }
        if (obj.has("precache")) {
            JsonObject precache = obj.getAsJsonObject("precache");
            readPreCache(builder, precache);
        }
        if (obj.has("quick_banner")) {
            JsonObject quickBanner = obj.getAsJsonObject("quick_banner");
            readQuickBanner(builder, quickBanner);
        }
        if (obj.has("a9")) {
            JsonObject slotConfig = obj.getAsJsonObject("a9");
            readSlotConfig(builder, slotConfig);
        }
        return builder.build();
    }

    /**
     * Reads the precache sub-object into the builder's precache flag, its default interval and its
     * per-country intervals.
     */
    private void readPreCache(BannerConfigImpl.BannerConfigBuilder builder, JsonObject obj) throws JsonParseException {
        if (obj.has("enabled")) {
            builder.setPreCache(obj.get("enabled").getAsInt() == 1);
        }
        if (obj.has("interval")) {
            // Multiplying by the long 1000L widens the int first, so the product cannot overflow
            // int; 30 becomes 30000 ms.
            long interval = obj.get("interval").getAsInt() * 1000L;
            builder.setPreCacheInterval(interval);
        }
        if (obj.has("interval_by_country")) {
            // At read time these per-country values take priority over the single interval in
            // BannerConfigImpl.getPreCacheInterval.
            Map<String, Long> intervals = readIntervalsByCountry(obj.getAsJsonObject("interval_by_country"));
            builder.setPreCacheIntervals(intervals);
        }
    }

    /**
     * Reads quick_banner into the shared builder: its own flag, phone and tablet keys, and a
     * load-time limit with per-country overrides.
     */
    private void readQuickBanner(BannerConfigImpl.BannerConfigBuilder builder, JsonObject obj) throws JsonParseException {
        if (obj.has("enabled")) {
            builder.setQuickBanner(obj.get("enabled").getAsInt() == 1);
        }
        if (obj.has("phone_adunit")) {
            builder.setQuickBannerPhoneKey(obj.get("phone_adunit").getAsString());
        }
        if (obj.has("tablet_adunit")) {
            builder.setQuickBannerTabletKey(obj.get("tablet_adunit").getAsString());
        }
        if (obj.has("load_time_limit")) {
            long limit = obj.get("load_time_limit").getAsInt() * 1000L;
            builder.setQuickBannerLimit(limit);
        }
        if (obj.has("load_time_limit_by_country")) {
            Map<String, Long> limits = readIntervalsByCountry(obj.getAsJsonObject("load_time_limit_by_country"));
            builder.setQuickBannerLimits(limits);
        }
    }

    /**
     * Reads the a9 sub-object. Its enabled flag is stored as the full-screen flag, alongside the
     * slot names and an app key.
     */
    private void readSlotConfig(BannerConfigImpl.BannerConfigBuilder builder, JsonObject obj) throws JsonParseException {
        if (obj.has("enabled")) {
            boolean enabled = obj.get("enabled").getAsInt() == 1;
            builder.setFullScreen(enabled);
        }
        if (obj.has("phone_slot")) {
            builder.setPhoneSlot(obj.get("phone_slot").getAsString());
        }
        if (obj.has("tablet_slot")) {
            builder.setTabletSlot(obj.get("tablet_slot").getAsString());
        }
        if (obj.has("appkey")) {
            builder.setAppKey(obj.get("appkey").getAsString());
        }
    }

    /**
     * Copies every entry of obj into a new HashMap, turning each value from seconds into
     * milliseconds, so {"US": 15} becomes {"US": 15000}. An empty object yields an empty map
     * rather than null, and a non-numeric value throws.
     */
    private Map<String, Long> readIntervalsByCountry(JsonObject obj) {
        Map<String, Long> intervals = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            intervals.put(entry.getKey(), entry.getValue().getAsInt() * 1000L);
        }
        return intervals;
    }
}
