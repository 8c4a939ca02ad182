/*
 * Serves integer ad-placement parameters from a remote JSON document, cached in memory and
 * persisted through AdParamsStorage. Fetching happens only after subscribeSessionEvents is called;
 * then every session event 101 downloads the JSON on the io scheduler. Each known key found in the
 * JSON is written to both prefs and the cache. Getters check the cache first, then stored prefs,
 * then a hard-coded default, so values from an earlier run apply before the next download
 * finishes.
 */
package com.brivirel.wallpapers.ads;

import android.annotation.SuppressLint;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.support.Endpoints;
import com.brivirel.wallpapers.App;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RemoteAdConfig {

    /**
     * Filled only by storeParam. Values read back from prefs are not added, so each miss reads
     * prefs again.
     */
    private Map<String, Integer> cache = new ConcurrentHashMap<>(5);

    private RemoteAdConfig() {
    }

    public static RemoteAdConfig getInstance() {
        return Holder.instance;
    }

    @SuppressLint("CheckResult")
    public void subscribeSessionEvents() {
        SessionTracker.getInstance()
                .getSessionStateObservable()
                .subscribe(this::onSessionEvent);
    }

    private void onSessionEvent(Integer event) throws Exception {
        if (event.intValue() == 101) {
            fetchRemoteConfig();
        }
    }

    private void fetchRemoteConfig() {
        // Uses RxJava 1 types. downloadConfig returns null, which RxJava 1 accepts as an item; the
        // useful work is its side effect of storing values.
        rx.Observable.fromCallable(this::downloadConfig)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RemoteAdConfig::onConfigLoaded, RemoteAdConfig::onConfigError);
    }

    private static void onConfigLoaded(Object res) {
    }

    // Failures are ignored; the stored values stay in use
    private static void onConfigError(Throwable error) {
    }

    private Object downloadConfig() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(Endpoints.resolve("https://appsettings.example/uploads/35/657/72a77dc3a0f5630981574688aad57b37.json"))
                .build();

        Response response = client.newCall(request).execute();
        // On a non-success status the response is closed and nothing is stored.
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        // A network or JSON parsing exception reaches onConfigError, leaving the stored values
        // untouched.
        String body = response.body().string();
        JSONObject json = new JSONObject(body);
        // A key missing from the JSON keeps its previous stored or default value. Other keys in
        // the document are ignored.
        storeParam(json, "first_native_pos");
        storeParam(json, "native_interval");
        storeParam(json, "show_rewarded");
        storeParam(json, "first_rewarded_pos");
        storeParam(json, "rewarded_interval");
        return null;
    }

    public int getFirstNativePos() {
        // With nothing stored, the first native position is 6 and the interval is 8.
        return getParam("first_native_pos", 6);
    }

    public int getNativeInterval() {
        return getParam("native_interval", 8);
    }

    public int getShowRewarded() {
        // Default 1, read by RewardedVideoManager as its per-session rewarded limit.
        return getParam("show_rewarded", 1);
    }

    public int getFirstRewardedPos() {
        return getParam("first_rewarded_pos", 6);
    }

    public int getRewardedInterval() {
        return getParam("rewarded_interval", 8);
    }

    private int getParam(String key, int defVal) {
        Integer cached = cache.get(key);
        // A cache miss falls back to prefs with the same default. For example, before any fetch,
        // getFirstRewardedPos returns 6.
        if (cached == null) {
            cached = AdParamsStorage.getInstance().readInt(App.getInstance(), key, defVal);
        }
        return cached;
    }

    private void storeParam(JSONObject json, String key) {
        if (json.has(key)) {
            // optInt returns 0 for a value it cannot convert, and converts numeric strings, so "7"
            // becomes 7.
            int value = json.optInt(key);
            AdParamsStorage.getInstance().writeInt(App.getInstance(), key, value);
            cache.put(key, value);
        }
    }

    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private final static RemoteAdConfig instance = new RemoteAdConfig();
    }
}
