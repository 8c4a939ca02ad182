/*
 * Turns JSON from preferences, bundled assets or a string into TrackedConfig, and writes it back
 * to preferences. Every public method returns a lazy Single or Completable built with create:
 * nothing runs until it is subscribed, and any exception is routed to onError. Keyless parsing
 * expects an object with trackId and config fields, which is the shape that saveConfig writes and
 * loadStored and loadFromString read. Keyed parsing expects an object whose entries are keyed by
 * track id, and it selects one entry.
 */
package com.brivirel.android.houston;

import android.content.Context;
import android.text.TextUtils;

import com.brivirel.android.houston.web.ConfigAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Encapsulates configuration parsing from different sources
 *
 * @param <Config> type of configuration object
 */
class ConfigLoader<Config> {

    private final ConfigAdapterFactory adapterFactory;
    private final HoustonConfig config;

    ConfigLoader(HoustonConfig config,
                 ConfigAdapterFactory adapterFactory) {
        this.config = config;
        this.adapterFactory = adapterFactory;
    }

    /**
     * Saves config
     *
     * @param storage houston storage
     * @param config  config to store
     * @return completable event
     */
    Completable saveConfig(HoustonPreferences storage,
                           TrackedConfig<Config> config) {
        // onComplete fires after both values are handed to preferences; those use apply, so disk
        // persistence may finish later.
        return Completable.create(emitter -> saveConfigInternal(storage, config, emitter));
    }

    private void saveConfigInternal(HoustonPreferences storage,
                                    TrackedConfig config,
                                    CompletableEmitter emitter) throws Exception {
        try {
            storage.setLdTrackId(config.getTrackId());
            // The registered serializer writes {"trackId": ..., "config": ...}, the same shape
            // that loadStored later parses without a key.
            storage.setAttribution(createGson().toJson(config));
            emitter.onComplete();
        } catch (Exception error) {
            emitter.onError(error);
        }
    }

    /**
     * Loads stored config
     *
     * @param storage houston storage
     * @return tracked config
     */
    Single<TrackedConfig<Config>> loadStored(HoustonPreferences storage) {
        return Single.create(emitter -> loadStoredInternal(storage, emitter));
    }

    private void loadStoredInternal(HoustonPreferences storage,
                                    SingleEmitter emitter) throws Exception {
        try {
            // When nothing is saved, getAttribution is null and Gson returns null; RxJava turns
            // that null onSuccess into an error, which sends loadCache to its asset fallback.
            emitter.onSuccess(createGson().fromJson(storage.getAttribution(), configType()));
        } catch (Exception error) {
            emitter.onError(error);
        }
    }

    /**
     * Loads config from app assets
     *
     * @param context android context
     * @param key  LD track id
     * @return tracked config
     */
    Single<TrackedConfig<Config>> loadFromAssets(Context context, String key) {
        return Single.create(emitter -> loadFromAssetsInternal(context, key, emitter));
    }

    private void loadFromAssetsInternal(Context context, String key,
                                        SingleEmitter emitter) throws Exception {
        try {
            // The asset path comes from HoustonConfig, and key selects which entry of that file
            // becomes the config.
            InputStream is = context.getAssets().open(config.getConfigAssetsPath());
            emitter.onSuccess(parseConfigWithKey(readStream(is), key));
        } catch (Exception error) {
            emitter.onError(error);
        }
    }

    /**
     * Loads config from JSON string
     *
     * @param json encoded config
     * @return tracked config
     */
    Single<TrackedConfig<Config>> loadFromString(String json) {
        return Single.create(emitter -> loadFromStringInternal(json, emitter));
    }

    private void loadFromStringInternal(String json, SingleEmitter emitter) throws Exception {
        try {
            // A null or empty string fails with JsonParseException and never reaches Gson.
            emitter.onSuccess(parseConfig(json));
        } catch (Exception error) {
            emitter.onError(error);
        }
    }

    /**
     * Loads config from JSON string with provided track ID
     *
     * @param json encoded config
     * @param key  LD track id
     * @return tracked config
     */
    Single<TrackedConfig<Config>> loadFromStringWithKey(String json, String key) {
        return Single.create(emitter -> loadFromStringWithKeyInternal(json, key, emitter));
    }

    private void loadFromStringWithKeyInternal(String json, String key,
                                               SingleEmitter emitter) throws Exception {
        try {
            emitter.onSuccess(parseConfigWithKey(json, key));
        } catch (Exception error) {
            emitter.onError(error);
        }
    }

    private TrackedConfig<Config> parseConfig(String json) throws JsonParseException {
        if (!TextUtils.isEmpty(json)) {
            // Keyless mode: the JSON must carry trackId and config fields.
            return createGson().fromJson(json, configType());
        } else {
            throw new JsonParseException("Unable to parse config");
        }
    }

    private TrackedConfig<Config> parseConfigWithKey(String json, String key) throws JsonParseException {
        if (!TextUtils.isEmpty(json)) {
            // Keyed mode: the entry is chosen by key, falling back to DEFAULT inside the
            // deserializer.
            return createGsonWithKey(key).fromJson(json, configType());
        } else {
            throw new JsonParseException("Unable to parse config");
        }
    }

    @SuppressWarnings("unchecked")
    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(adapterFactory)
                .registerTypeAdapter(TrackedConfig.class, new HoustonAttributionDeserializer<>(adapterFactory.getConfigClass()))
                .create();
    }

    private Gson createGsonWithKey(String key) {
        return new GsonBuilder()
                .registerTypeAdapterFactory(adapterFactory)
                .registerTypeAdapter(TrackedConfig.class, new HoustonAttributionDeserializer<>(adapterFactory.getConfigClass(), key))
                .create();
    }

    @SuppressWarnings("unchecked")
    private Type configType() {
        // For a config class Foo this yields TrackedConfig<Foo>, so Gson knows which class to
        // build for the config field.
        return TypeToken
                .getParameterized(TrackedConfig.class, adapterFactory.getConfigClass())
                .getType();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and decodes UTF-8 only once the
     * whole stream has been read, so a multibyte character split across two chunks still decodes
     * correctly.
     */
    private String readStream(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
