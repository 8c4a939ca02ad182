package com.brivirel.android.houston.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Template {@link TypeAdapterFactory} for a single config class which lets subclasses
 * adjust the JSON tree before it is written and after it is read.
 */
public abstract class ConfigAdapterFactory<Config> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only the raw class is compared, so every parameterisation of the config class gets this
        // adapter. Returning null lets Gson try its next factory.
        return type.getRawType() == getConfigClass() ? (TypeAdapter<T>) createAdapter(gson, (TypeToken<Config>) type) : null;
    }

    private TypeAdapter<Config> createAdapter(Gson gson, TypeToken<Config> type) {
        // getDelegateAdapter skips this factory, so the delegate does the plain mapping. Calling
        // gson.getAdapter for the config type here would return this adapter again and recurse.
        final TypeAdapter<Config> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<Config>() {
            @Override
            public void write(JsonWriter out, Config value) throws IOException {
                final JsonElement json = delegate.toJsonTree(value);
                // The hook runs before writing, so any change it makes to the tree reaches the
                // output.
                onBeforeWrite(value, json);
                elementAdapter.write(out, json);
            }

            @Override
            public Config read(JsonReader in) throws IOException {
                final JsonElement json = elementAdapter.read(in);
                final Config value = delegate.fromJsonTree(json);
                // The hook runs after the object is built, so it can read keys from the raw tree
                // that the delegate ignored.
                onAfterRead(value, json);
                return value;
            }
        };
    }

    /**
     * @return the config class handled by this factory
     */
    public abstract Class getConfigClass();

    /**
     * @param config source config to be serialized
     * @param json JSON representation of the config
     */
    protected void onBeforeWrite(Config config, JsonElement json) {

    }

    /**
     *
     * @param config config deserialized from the JSON
     * @param json JSON representation of the config
     */
    protected void onAfterRead(Config config, JsonElement json) {

    }
}
