/*
 * Fetches the ad optimizer settings over HTTP on the IntentService worker thread and merges them
 * with the copies cached in the default SharedPreferences. It then pushes the merged values into
 * the OptimizerConfig singleton and announces the load with a local broadcast. loadConfig stamps
 * the start time into the intent. onHandleIntent first reads the cached values as fallbacks, then
 * sends a request conditioned on the stored ETag. Only a 200 reply with a changed or absent ETag
 * is parsed, and each key it contains overwrites both the local value and its preference.
 * Per-country JSON strings become millisecond maps through jsonIntervalsToMap and toMap.
 */
package com.mopub.optimizer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivirel.android.support.Endpoints;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadOptimizerConfigService extends IntentService {

    /**
     * Action that onHandleIntent matches; loadConfig sets it on every intent it builds.
     */
    public static final String ACTION_LOAD_AD_CONFIG = "com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG";

    /**
     * Local broadcast action sent after every handled load, whether or not the fetch succeeded.
     */
    public static final String OPTIMIZER_CONFIG_LOADED_ACTION = "com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_LOADED_ACTION";
    public static final String AD_CONFIG_URL = "AD_CONFIG_URL";
    public static final String CALL_START_TIMESTAMP = "CALL_START_TIMESTAMP";
    /**
     * Extra on the finish broadcast holding the elapsed milliseconds, measured from the intent's
     * timestamp to the moment of sending.
     */
    public static final String DURATION_PARAM = "loadingDuration";

    /**
     * Set from the intent at the start of onHandleIntent and read at its end. The IntentService
     * handles queued intents one at a time, so each load sees its own timestamp.
     */
    private long callStartTime;

    public static void loadConfig(final Context context, final String url) {
        final Intent intent = new Intent(context, LoadOptimizerConfigService.class);
        intent.setAction(ACTION_LOAD_AD_CONFIG);
        intent.putExtra(AD_CONFIG_URL, url);
        intent.putExtra(CALL_START_TIMESTAMP, System.currentTimeMillis());
        // Only queues the work. The settings reach OptimizerConfig later, and callers learn of it
        // through OPTIMIZER_CONFIG_LOADED_ACTION.
        context.startService(intent);
    }

    public LoadOptimizerConfigService() {
        super("LoadOptimizerConfigService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
            case ACTION_LOAD_AD_CONFIG:
                callStartTime = intent.getLongExtra(CALL_START_TIMESTAMP, 0L);
                final String adConfigUrl = intent.getStringExtra(AD_CONFIG_URL);

                // Cached values serve as fallbacks for any key the new config omits and for every
                // non-200 or failed fetch. Durations are stored in milliseconds, and the 5000 and
                // true defaults match OptimizerConfig's constants.
                final SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                boolean isEnabled = preferences.getBoolean("is_enabled", true);
                long preCacheInterval =
                        preferences.getLong("default_banner_preload_interval", 5000l);
                String preCacheByCountry =
                        preferences.getString("banner_preload_interval_by_country", null);
                Map<String, Long> countryIntervals = null;

                boolean isQuickBannerEnabled = preferences.getBoolean("qb_is_enabled", true);
                String quickBannerPhoneKey = preferences.getString("qb_phone_adunit", null);
                String quickBannerTabletKey = preferences.getString("qb_tablet_adunit", null);
                long quickBannerLimit =
                        preferences.getLong("qb_default_loading_time_limit", 5000l);
                String quickBannerLimitByCountry =
                        preferences.getString("qb_loading_time_limit_by_country", null);
                Map<String, Long> countryQuickBannerLimits = null;

                final String eTag = preferences.getString("ETag", null);
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(Endpoints.resolve(adConfigUrl)).openConnection();
                    // Sending the stored ETag lets the server answer 304 instead of a body; that
                    // reply takes the else branch, so the cached values stand.
                    if (eTag != null) {
                        urlConnection.setRequestProperty("If-None-Match", eTag);
                    }
                    // Reading a header opens the connection, so the request property above must be
                    // set before this call.
                    final String newETag = urlConnection.getHeaderField("ETag");
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // A 200 carrying the same ETag as the stored one is treated like a 304,
                        // and the body is not read.
                        if (eTag == null || newETag == null || !newETag.equals(eTag)) {
                            final SharedPreferences.Editor editor = preferences.edit();
                            final BufferedReader reader =
                                    new BufferedReader(new InputStreamReader(
                                            urlConnection.getInputStream()));
                            String s;
                            final StringBuilder json = new StringBuilder();
                            while ((s = reader.readLine()) != null) {
                                json.append(s);
                            }
                            reader.close();
                            try {
                                final JSONObject config = new JSONObject(json.toString());
                                if (Log.isLoggable("Advertiser", Log.DEBUG)) {
                                    new StringBuilder("LoadConfigService - Config: ").append(config);
                                }

                                if (config.has("is_enabled")) {
                                    // Any integer other than 1 disables, so 0 and 2 both mean
                                    // false.
                                    isEnabled = config.getInt("is_enabled") == 1;
                                    editor.putBoolean("is_enabled", isEnabled);
                                }
                                if (config.has("default_banner_preload_interval")) {
                                    // The config gives seconds as a double, and they are truncated
                                    // to milliseconds: 2.5 becomes 2500.
                                    preCacheInterval =
                                            (long) (1000 * config.getDouble("default_banner_preload_interval"));
                                    editor.putLong("default_banner_preload_interval",
                                                   preCacheInterval);
                                }
                                if (config.has("banner_preload_interval_by_country")) {
                                    preCacheByCountry =
                                            config.getString("banner_preload_interval_by_country");
                                    editor.putString("banner_preload_interval_by_country",
                                                     preCacheByCountry);
                                }
                                // Parses whichever string is current: the new one, or the cached
                                // one when the config lacks this key. A malformed string throws
                                // here, which skips the ETag write below.
                                if (preCacheByCountry != null) {
                                    countryIntervals =
                                            jsonIntervalsToMap(new JSONObject(preCacheByCountry));
                                }

                                if (config.has("quick_banner")) {
                                    final JSONObject quickBanner = config.getJSONObject("quick_banner");
                                    if (quickBanner.has("qb_is_enabled")) {
                                        isQuickBannerEnabled = quickBanner.getInt("qb_is_enabled") == 1;
                                        editor.putBoolean("qb_is_enabled", isQuickBannerEnabled);
                                    }
                                    if (quickBanner.has("qb_phone_adunit")) {
                                        quickBannerPhoneKey = quickBanner.getString("qb_phone_adunit");
                                        editor.putString("qb_phone_adunit", quickBannerPhoneKey);
                                    }
                                    if (quickBanner.has("qb_tablet_adunit")) {
                                        quickBannerTabletKey = quickBanner.getString("qb_tablet_adunit");
                                        editor.putString("qb_tablet_adunit", quickBannerTabletKey);
                                    }
                                    if (quickBanner.has("qb_default_loading_time_limit")) {
                                        quickBannerLimit = (long) (1000 * quickBanner.getDouble("qb_default_loading_time_limit"));
                                        editor.putLong("qb_default_loading_time_limit", quickBannerLimit);
                                    }
                                    if (quickBanner.has("qb_loading_time_limit_by_country")) {
                                        quickBannerLimitByCountry = quickBanner.getString("qb_loading_time_limit_by_country");
                                        editor.putString("qb_loading_time_limit_by_country", quickBannerLimitByCountry);
                                    }
                                    // This is reached only when the config has a quick_banner
                                    // object; otherwise the map is built from the cached string
                                    // after the connection closes.
                                    if (quickBannerLimitByCountry != null) {
                                        countryQuickBannerLimits =
                                                jsonIntervalsToMap(new JSONObject(quickBannerLimitByCountry));
                                    }
                                }
                                // Stored only for a config that parsed, so a broken one is fetched
                                // again. A null ETag removes the stored key, so the next request
                                // goes out without If-None-Match.
                                editor.putString("ETag", newETag);
                            } catch (JSONException e) {
                               if (Log.isLoggable("Advertiser", Log.ERROR)) {
                                   e.getMessage();
                               }
                            }
                            // Runs even after a JSONException, so every value put before the
                            // failing key is saved.
                            editor.apply();
                        }
                    } else {
                        urlConnection.getResponseCode();
                    }
                } catch (IOException e) {
                    if (Log.isLoggable("Advertiser", Log.ERROR)) {
                        e.getMessage();
                    }
                } finally {
                    // the connection is closed on every path
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // The per-country values come from the stored strings when no new config was
                // parsed (304, a matching ETag or an error).
                try {
                    // Each map is still null only when no new config was parsed. A malformed
                    // cached string leaves it null, and OptimizerConfig then falls back to the
                    // default limit.
                    if (countryIntervals == null && preCacheByCountry != null) {
                        countryIntervals = jsonIntervalsToMap(new JSONObject(preCacheByCountry));
                    }
                    if (countryQuickBannerLimits == null && quickBannerLimitByCountry != null) {
                        countryQuickBannerLimits = jsonIntervalsToMap(new JSONObject(quickBannerLimitByCountry));
                    }
                } catch (JSONException e) {
                    if (Log.isLoggable("Advertiser", Log.ERROR)) {
                        e.getMessage();
                    }
                }

                // Every setter runs on every load, including null maps, so the singleton always
                // reflects exactly this load's merged values.
                final OptimizerConfig config = OptimizerConfig.getInstance();
                config.setOptimizingEnabled(isEnabled);
                config.setDefaultPreCacheInterval(preCacheInterval);
                config.setCountryIntervals(countryIntervals);
                config.setQuickBannerEnabled(isQuickBannerEnabled);
                config.setQuickBannerPhoneKey(quickBannerPhoneKey);
                config.setQuickBannerTabletKey(quickBannerTabletKey);
                config.setDefaultQuickBannerLimit(quickBannerLimit);
                config.setCountryQuickBannerLimits(countryQuickBannerLimits);

                final Intent finish = new Intent(OPTIMIZER_CONFIG_LOADED_ACTION);
                // If the intent lacks the timestamp extra, callStartTime is 0 and the reported
                // duration equals the current epoch time.
                finish.putExtra(DURATION_PARAM, System.currentTimeMillis() - callStartTime);
                LocalBroadcastManager.getInstance(this).sendBroadcast(finish);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // methods for intervals JSON parsing
    public Map<String, Long> jsonIntervalsToMap(JSONObject object) throws JSONException {
        Map<String, Long> map = new HashMap<>();
        if (object != JSONObject.NULL) {
            map = toMap(object);
        }
        return map;
    }

    /**
     * Converts each value from seconds to milliseconds with truncation, so {"US": 1.5} yields
     * {"US": 1500}. A single non-numeric value throws and discards the whole map.
     */
    public Map<String, Long> toMap(JSONObject object) throws JSONException {
        Map<String, Long> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            long value = (long) (object.getDouble(key) * 1000);
            map.put(key, value);
        }
        return map;
    }
}
