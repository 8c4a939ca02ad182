/*
 * Reads TrackedConfig JSON in one of two ways, depending on whether a track id was given at
 * construction. With one, the top-level object is a map of entries and the matching or DEFAULT
 * entry is decoded. Without one, trackId and config fields are read, and the trackId read is kept
 * in the instance. Serialization always writes the trackId-plus-config shape, so saved output can
 * be read back by an instance built without a key.
 */
package com.brivirel.android.houston;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Проверяет поля trackId и config и декодирует конфиг в класс конфигурации.
 * Если trackId задан заранее, конфиг берётся по ключу trackId или "DEFAULT".
 *
 * @param <Config> тип конфигурационного обьекта
 */
class HoustonAttributionDeserializer<Config> implements JsonDeserializer, JsonSerializer<TrackedConfig<Config>> {

    private final Class type;

    /**
     * Mutable: keyless parsing fills it, after which the same instance would parse in keyed mode,
     * so each instance is meant for one parse.
     */
    private String trackId;


    HoustonAttributionDeserializer(Class type) {
        this(type, null);
    }

    HoustonAttributionDeserializer(Class type, String defaultTrackId) {
        this.type = type;
        trackId = defaultTrackId;
    }

    @Override
    public TrackedConfig<Config> deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject attributionObject = jsonElement.getAsJsonObject();

        Config config = null;

        if (!TextUtils.isEmpty(trackId)) {
            // Example: with trackId "A", {"A":{...},"DEFAULT":{...}} decodes the A entry; with
            // neither key present, the entry is null, config stays null and the exception below is
            // thrown.
            JsonElement entry = attributionObject.getAsJsonObject(attributionObject.has(trackId) ? trackId : "DEFAULT");
            config = context.deserialize(entry, type);
        } else {
            // If the trackId field is absent, get returns null and this throws
            // NullPointerException rather than JsonParseException.
            trackId = attributionObject.get("trackId").getAsString();
            if (TextUtils.isEmpty(trackId)) throw new JsonParseException("Unable to parse config: invalid trackId");

            JsonElement entry = attributionObject.getAsJsonObject("config");
            config = context.deserialize(entry, type);
        }

        if (config == null) throw new JsonParseException("Unable to parse config: invalid config");

        return new TrackedConfig<>(trackId, config);
    }




    @Override
    public JsonElement serialize(TrackedConfig<Config> src,
               Type typeOfSrc,
               JsonSerializationContext context) {
        JsonObject attributionObject = new JsonObject();
        attributionObject.addProperty("trackId", src.getTrackId());
        attributionObject.add("config", context.serialize(src.getConfig(), type));
        return attributionObject;
    }

}
