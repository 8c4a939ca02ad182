/*
 * Loads the ad config JSON and pushes each section into the owning OptimizerConfig's holders.
 * Local loading tries the string cached in default shared preferences and falls back to a bundled
 * asset. Network fetching sends the stored ETag, treats a 304 or a matching tag as
 * NotModifiedException, and on success caches the body and tag. parseConfig is the single path by
 * which every source reaches the holders, using a Gson instance built with each holder's
 * deserializer. The owner's holders must exist before construction, since the constructor reads
 * their value classes.
 */
package com.ads.config.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.ads.config.NotModifiedException;
import com.ads.http.HttpClientFactory;
import com.brivirel.android.support.Endpoints;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Config loader for {@link OptimizerConfig}.
 */
class ConfigLoader {

  private AssetManager assets;
  private SharedPreferences prefs;
  private OptimizerConfig owner;
  private Gson gson;

  private long lastUpdateMillis;

  ConfigLoader(Context context, OptimizerConfig owner) {
    assets = context.getAssets();
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.owner = owner;
    // Each holder's value class is mapped to its own deserializer, so the gson.fromJson calls in
    // parseConfig produce the typed values that setValue expects.
    gson = new GsonBuilder()
        .registerTypeAdapter(owner.globalConfig.getValueClass(),
            owner.globalConfig.createDeserializer())
        .registerTypeAdapter(owner.bannerConfig.getValueClass(),
            owner.bannerConfig.createDeserializer())
        .registerTypeAdapter(owner.nativeConfig.getValueClass(),
            owner.nativeConfig.createDeserializer())
        .registerTypeAdapter(owner.interConfig.getValueClass(),
            owner.interConfig.createDeserializer())
        .registerTypeAdapter(owner.rewardedConfig.getValueClass(),
            owner.rewardedConfig.createDeserializer())
        .create();
  }

  /**
   * Only a successful or not-modified network fetch sets lastUpdateMillis, so zero means none has
   * happened yet; otherwise more than an hour of uptime must pass, e.g. a fetch at 1,000 ms stays
   * fresh until uptime exceeds 3,601,000 ms.
   */
  boolean isExpired() {
    return lastUpdateMillis == 0 ||
        60 * 60 * 1000 < SystemClock.uptimeMillis() - lastUpdateMillis;
  }

  synchronized void loadConfig(String assetName) throws Exception {
    if (prefs.contains("opti_cache")) {
      try {
        parseConfig(prefs.getString("opti_cache", null));
      } catch (Error | Exception ex) {
        // Any failure while parsing the cached string, including a non-object root failing the
        // JsonObject cast, falls back to the asset; values applied before the failure stay until
        // the asset overwrites them.
        loadFromAssets(assetName);
      }
    } else {
      loadFromAssets(assetName);
    }
  }

  private synchronized void loadFromAssets(String assetName) throws Exception {
    parseConfig(readStream(assets.open(assetName)));
  }

  synchronized void fetchFromNetwork(String url) throws Exception {
    OkHttpClient client = HttpClientFactory.createClient();
    Response nw = null;
    try {
      final Request.Builder builder = new Request.Builder()
          .url(Endpoints.resolve(url)).cacheControl(CacheControl.FORCE_NETWORK);
      String etag = prefs.getString("opti_etag", null);
      if (etag != null) {
        builder.header("If-None-Match", etag);
      }
      nw = client.newCall(builder.build()).execute();
      final String fetchedEtag = nw.header("ETag");
      // 304 - not modified or tags are equal
      if (nw.code() == 304
          || etag != null && etag.equals(fetchedEtag)) {
        lastUpdateMillis = SystemClock.uptimeMillis();
        throw new NotModifiedException();
      }
      if (!nw.isSuccessful()) {
        throw new Exception("Unexpected HTTP status " + nw.code());
      }
      // The body is read once and kept as a string so the same text can be both parsed and cached.
      final String body = nw.body().string();
      parseConfig(body);
      lastUpdateMillis = SystemClock.uptimeMillis();
      // Cache and tag are written only after parseConfig succeeded, so a body that fails to parse
      // leaves the previous cache and tag in place; apply writes them asynchronously.
      final SharedPreferences.Editor editor = prefs.edit();
      editor.putString("opti_cache", body);
      editor.putString("opti_etag", fetchedEtag);
      editor.apply();
    } finally {
      if (nw != null) {
        nw.close();
      }
    }
  }

  private void parseConfig(String raw) throws JsonParseException {
    final JsonObject json = (JsonObject) new JsonParser().parse(raw);

    // The whole root object is deserialized as the global config, while each section key below is
    // optional and, when absent, leaves that holder with its previous value.
    owner.globalConfig.setValue(gson.fromJson(json, owner.globalConfig.getValueClass()));

    if (json.has("banner_config")) {
      owner.bannerConfig.setValue(
          gson.fromJson(json.get("banner_config"), owner.bannerConfig.getValueClass()));
    }
    if (json.has("native_config")) {
      owner.nativeConfig.setValue(
          gson.fromJson(json.get("native_config"), owner.nativeConfig.getValueClass()));
    }
    if (json.has("inter_config")) {
      owner.interConfig.setValue(
          gson.fromJson(json.get("inter_config"), owner.interConfig.getValueClass()));
    }
    if (json.has("rewarded_config")) {
      owner.rewardedConfig.setValue(
          gson.fromJson(json.get("rewarded_config"), owner.rewardedConfig.getValueClass()));
    }
  }

  private String readStream(InputStream is) throws Exception {
    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] arr = new byte[1024];
    int n;
    while ((n = is.read(arr)) != -1) {
      buf.write(arr, 0, n);
    }
    is.close();

    // All bytes are collected before decoding, so UTF-8 characters split across two 1024-byte
    // reads still decode correctly.
    return buf.toString("UTF-8");
  }
}
