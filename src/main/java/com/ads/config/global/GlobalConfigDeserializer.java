package com.ads.config.global;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The global configuration parser which extends the {@link JsonDeserializer} interface.
 * Reads configuration for the advertiser on the client side.
 */

class GlobalConfigDeserializer implements JsonDeserializer {

    /**
     * typeOfT and context pass through unused.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseConfig(json, typeOfT, context);
    }

    /**
     * Parses the {@code json} to typed {@link GlobalConfigImpl}.
     *
     * @param json            the {@link JsonElement} which contains the global configuration.
     * @param typeOfT         the {@link Type} of the desired object.
     * @param context         the {@link JsonDeserializationContext} of the object.
     * @return                the typed {@link GlobalConfigImpl}.
     * @throws JsonParseException if the {@code json} has an invalid format.
     */
    public GlobalConfigImpl parseConfig(JsonElement json,
                                                      Type typeOfT,
                                                      JsonDeserializationContext context) throws JsonParseException {
        // Absent keys keep GlobalConfigImpl's declared defaults.
        GlobalConfigImpl.GlobalConfigBuilder builder = new GlobalConfigImpl.GlobalConfigBuilder();
        final JsonObject obj = json.getAsJsonObject();
        // Each flag is on only when its value reads as the int 1; any other number turns it off.
        if (obj.has("location")) {
            builder.setLocation(obj.get("location").getAsInt() == 1);
        }
        if (obj.has("viewability")) {
            builder.setViewability(obj.get("viewability").getAsInt() == 1);
        }
        if (obj.has("bidding")) {
            builder.setBidding(obj.get("bidding").getAsInt() == 1);
        }
        if (obj.has("prevent_auto_redirect")) {
            builder.setPreventAutoRedirect(obj.get("prevent_auto_redirect").getAsInt() == 1);
        }
        // Converts seconds to milliseconds in int arithmetic, e.g. 15 becomes 15000.
        if (obj.has("prevent_auto_redirect_delay")) {
            builder.setPreventAutoRedirectDelay(obj.get("prevent_auto_redirect_delay").getAsInt() * 1000);
        }
        if (obj.has("auto_redirect_webview_data")) {
            builder.setAutoRedirectWebViewData(obj.get("auto_redirect_webview_data").getAsInt() == 1);
        }
        if (obj.has("should_show_consent")) {
            builder.setShouldShowConsent(obj.get("should_show_consent").getAsInt() == 1);
        }
        return builder.build();
    }
}
