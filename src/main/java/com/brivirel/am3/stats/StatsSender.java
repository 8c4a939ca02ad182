/*
 * Builds JSON payloads for the analytics endpoints of one MessageSession and posts them through
 * the core API client. Each public send method reads the session counters synchronously. It then
 * runs the rest on the core executor as a bolts Task, or on RxJava's IO scheduler for generic
 * events, so the caller never waits on the network. Every payload goes through sendPayload, which
 * adds origin and attribution from AttributionStore, posts to the endpoint named by the string and
 * reads "am_error" from the reply. Spot reports first load the spot's SpotStats on the executor so
 * they can include a show count.
 */
package com.brivirel.am3.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.am3.AdImpression;
import com.brivirel.am3.AdInfo;
import com.brivirel.am3.db.SpotStatsDao;
import com.brivirel.am3.model.Am3Event;
import com.brivirel.am3.model.AmConfig;
import com.brivirel.am3.model.Medium;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.SpotStats;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.creative.Creative;
import com.brivirel.am3.settings.values.StingyUsers;
import com.brivirel.am3.tasks.Supplier;
import com.brivirel.am3.util.ConfigInfo;
import com.brivirel.am3.util.DeviceInfo;
import com.brivirel.am3.util.Logger;
import com.brivirel.am3.util.Preferences;
import com.brivirel.android.event.Event;
import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.android.res.R;

import bolts.Task;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsSender {

    /**
     * Static and public, so one flag is shared by every instance; AmManager.restart resets it to
     * false.
     */
    public static boolean paused = false;
    private MessageSession manager;

    public StatsSender(MessageSession manager) {
        this.manager = manager;
    }

    public void sendAppStart() {
        // The Task is not kept, so failures in the background send are never seen by the caller.
        Task.call(this::sendAppStartTask, executor());
    }

    private Object sendAppStartTask() throws Exception {
        sendPayload(new JSONObject(), "appStart");
        return null;
    }

    public void sendSessionStart() {
        JSONObject session = new JSONObject();
        // Counters are captured at call time, before the task runs; the start time is converted to
        // seconds. A failed put is only logged and the payload is still sent.
        try {
            session.put("_e8770c2d6136d928ba6c5ffd47d33754", manager.getCounters().getSessionCount());
            session.put("_50c980ce7595711dffff3df547e44605", manager.getCounters().getSessionStartTime() / 1000L);
        } catch (JSONException e) {
            Logger.exception(e);
        }
        Task.call(() -> sendSessionStartTask(session), executor());
    }

    private Object sendSessionStartTask(JSONObject session) throws Exception {
        sendPayload(session, "sessionStart");
        return null;
    }

    public void sendDeviceInfo() {
        JSONObject object = new JSONObject();
        Context context = Core.getContext();
        StingyUsers stingy = (StingyUsers) manager.getConfig().getParameter("stingyUsers");
        try {
            // Only the last session time is read here; everything else is collected on the
            // executor in collectDeviceInfo.
            object.put("_f173141a637d6919cf9765d9ac5f0a63", manager.getCounters().getLastSessionTime() / 1000L);
        } catch (JSONException e) {
            Logger.exception(e);
        }
        Task.call(() -> collectDeviceInfo(object, context, stingy), executor());
    }

    private Object collectDeviceInfo(JSONObject object, Context context, StingyUsers stingy) throws Exception {
        // Any exception here fails the Task before sendPayload, so nothing is sent. Install and
        // update times are converted to seconds. The boolean is true while the current version
        // code equals the first one recorded in the counters.
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        PackageInfo packageInfo = deviceInfo.getPackageInfo();
        object.put("_3ed68f987cde2c1df7309bd72e663ac9", ConfigInfo.collect(context, stingy, deviceInfo));
        object.put("_b491a8a0c268139dc1953af662c23768", packageInfo.firstInstallTime / 1000);
        object.put("_24a1263be71db664e3d07de0ee034b2c", packageInfo.lastUpdateTime / 1000);
        object.put("_d0a85fdb42458739c3be2339226fe10c", deviceInfo.getVersionCode() == manager.getCounters().getFirstVersionCode());
        object.put("_cd4995b14b29ffaaddab987d85f488fb", manager.getCounters().getFirstSessionTime() / 1000L);
        object.put("_4d33c0ae3fad1c7eaeb8b3d626b43249", deviceInfo.getLanguage());
        object.put("_bed9c2ea99a50f4249584df4f6dc3431", Build.ID);
        object.put("_5487956db0c086192bc9d8bb4cee8895", Build.MANUFACTURER);
        object.put("_602b033512dc04fda08a94302ce75795", Build.BRAND);
        object.put("_7d7a9522f1b6d89cbc2a75c350b897dc", getScreenSize(context));
        sendPayload(object, "deviceInfo");
        return null;
    }

    public void sendEvent(Event event) {
        Logger.debug("process event: %s", event.getUniqueName());
        AmConfig config = manager.getConfig();
        // Sent only when a config exists and enables this event name; onErrorComplete means
        // failures finish silently.
        if (config != null && config.isEventEnabled(event.getUniqueName())) {
            Completable.create(emitter -> sendEventData(event, emitter)).subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
        } else {
            Logger.info("event is filtered: %s", event.getUniqueName());
        }
    }

    private void sendEventData(Event event, CompletableEmitter emitter) throws Exception {
        JSONObject object = new JSONObject();
        try {
            object.put("_e8770c2d6136d928ba6c5ffd47d33754", manager.getCounters().getSessionCount());
        } catch (JSONException e) {
            Logger.exception(e);
        }
        JSONObject eventJson = new JSONObject();
        eventJson.put("_aaac148c45d105494b536ded9b7b0c4b", event.getUniqueName());
        if (event.hasData()) {
            JSONObject eventData = new JSONObject();
            Bundle data = event.getData();
            for (String key : data.keySet()) {
                // Bundle.getString returns null for non-String values, and JSONObject.put with a
                // null value leaves the key out, so only string data survives.
                eventData.put(key, data.getString(key));
            }
            eventJson.put("_cc63fd45f975f687405df78066f00cf4", eventData);
        }
        object.put("_ea4c4178a9fc563ef0df35642b8d3c59", eventJson);
        sendPayload(object, "event");
    }

    public void sendEvent(Am3Event event) {
        Logger.debug("process event: %s", event.getUniqueName());
        // An Am3Event is not posted as an event. It becomes a "missed" spot report, and one
        // without a medium is dropped.
        if (event.getMedium() == null) {
            Logger.info("event is filtered: %s", event.getUniqueName());
            return;
        }
        sendMissed(event.getSpotId(), event.getMedium(), event.isFiltered());
    }

    public void sendStatistics(SpotHolder holder, String key) {
        sendStatisticsWithData(holder, key, null);
    }

    public void sendStatisticsWithData(SpotHolder holder, String key, String data) {
        // key is parsed as JSON object text in fillStatistics, and so is data when it is not null.
        // A parse error fails the task and nothing is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("_e8770c2d6136d928ba6c5ffd47d33754", manager.getCounters().getSessionCount());
        } catch (JSONException e) {
            Logger.exception(e);
        }
        loadSpot(holder.getSpot().getKey()).continueWith(spot -> fillStatistics(object, holder, key, data, spot), executor());
    }

    private Object fillStatistics(JSONObject object, SpotHolder holder, String key, final String data, Task<SpotStats> spot) throws Exception {
        SpotStats spotStatisticsInfo = spot.getResult();
        object.put("_8038afedb5daa222b23f6be0b6f00b95", holder.getMedium().getJsonValue());
        object.put("_a4fea73c3bf1e267ebe8cbbba0944582", holder.getSpotId());
        JSONObject eventJson = new JSONObject(key);
        if (data != null) {
            eventJson.put("_cc63fd45f975f687405df78066f00cf4", new JSONObject(data));
        }
        object.put("_ea4c4178a9fc563ef0df35642b8d3c59", eventJson);

        // With no stored stats the count reported is 1; otherwise it is the stored show count,
        // with no increment, unlike fillSpotStats.
        int filtered = spotStatisticsInfo != null ? spotStatisticsInfo.getShowCount() : 1;
        object.put("_fd9f91a7de2831ea452e1bc5d55f6178", filtered);

        sendPayload(object, "statistics");
        return null;
    }

    public void sendMappedStatistics(SpotHolder holder, MessageAction actionInfo, String key) {
        // Nothing is sent when the action has no payloads or none for key. The found string is
        // passed as the statistics key, so it must be JSON object text.
        Map<String, String> payloads = actionInfo.getPayloads();
        if (payloads == null || payloads.isEmpty()) {
            return;
        }
        String payload = payloads.get(key);
        if (payload == null) {
            return;
        }
        sendStatistics(holder, payload);
    }

    public void sendDownload() {
        Task.call(this::sendDownloadTask, executor());
    }

    private Object sendDownloadTask() throws Exception {
        // The flag is set before the request and cleared again on a non-zero code or an exception,
        // so only a reply with am_error 0 leaves it set.
        manager.getCounters().setDownloadSent(true);
        try {
            int errorCode = sendPayload(new JSONObject(), "download");
            if (errorCode != 0) {
                manager.getCounters().setDownloadSent(false);
            }
        } catch (Exception e) {
            Logger.exception(e);
            manager.getCounters().setDownloadSent(false);
        }
        return null;
    }

    public void sendMissed(String spotId, Medium medium, boolean filtered) {
        // Missed and empty reports differ only in endpoint name; filtered controls whether the
        // show count is incremented.
        sendSpotStats(spotId, medium, "missed", null, filtered);
    }

    public void sendEmpty(String spotId, Medium medium, boolean filtered) {
        sendSpotStats(spotId, medium, "empty", null, filtered);
    }

    public void sendAds(AdImpression adsInfo, AdInfo adData, Creative creative, boolean filtered) {
        Spot spot = adsInfo.getSpot();
        // The appender adds the creative label and ad revenue details after the common fields are
        // filled.
        sendSpotStats(adsInfo.getSpotId(), spot.getMedium(), "ads", object -> fillAdInfo(creative, adData, adsInfo, object), filtered);
    }

    private static void fillAdInfo(Creative creative, AdInfo adsInfo, AdImpression adEvent, JSONObject eventJson) throws JSONException {
        if (creative != null) {
            String creativeKey = creative.getLabel();
            eventJson.put("_66a87d6a7b0fea9d8ebb0822dfc0ec74", creativeKey);
        }
        JSONObject adInfo = new JSONObject();
        adInfo.put("eCPM", adsInfo.getEcpm());
        adInfo.put("am3gCoef", adsInfo.getCoefficient());
        adInfo.put("am3geCPM", adEvent.getGeCpm());
        adInfo.put("adUnit", adsInfo.getAdUnit());
        adInfo.put("adNetwork", adsInfo.getAdNetwork());
        eventJson.put("_cc63fd45f975f687405df78066f00cf4", adInfo);
    }

    private void sendSpotStats(String spotId, Medium medium, String eventName, ParamsAppender appender, boolean filtered) {
        // all ad spots share one statistics record
        String spot = medium == Medium.AD ? "*" : spotId;
        JSONObject object = new JSONObject();
        try {
            object.put("_e8770c2d6136d928ba6c5ffd47d33754", manager.getCounters().getSessionCount());
        } catch (JSONException e) {
            Logger.exception(e);
        }

        // Ad stats are loaded under the wildcard key, but the payload still carries the caller's
        // own spotId.
        loadSpot(Spot.key(medium, spot)).continueWith(spotStatisticsInfo -> fillSpotStats(object, spotId, medium, filtered, appender, eventName, spotStatisticsInfo), executor());
    }

    private Object fillSpotStats(JSONObject object, String spotId, Medium medium, boolean filtered, ParamsAppender appender, String eventName, Task<SpotStats> spot) throws Exception {
        SpotStats spotStatistics = spot.getResult();
        object.put("_a4fea73c3bf1e267ebe8cbbba0944582", spotId);
        object.put("_8038afedb5daa222b23f6be0b6f00b95", medium.getJsonValue());
        int showCount;
        if (spotStatistics != null) {
            showCount = spotStatistics.getShowCount();
        } else {
            showCount = 0;
        }
        // An unfiltered report counts the current show. Example: a stored count of 4 reports 5, or
        // 4 when filtered; with no stats the report is 1, or 0 when filtered.
        if (!filtered) {
            showCount++;
        }
        object.put("_fd9f91a7de2831ea452e1bc5d55f6178", showCount);
        if (appender != null) {
            // An appender error is logged and the payload is sent without the extra fields.
            try {
                appender.addParams(object);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        sendPayload(object, eventName);
        return null;
    }

    /**
     * Returns the parsed am_error, where 0 is the only value treated as success by the download
     * report.
     */
    private int sendPayload(JSONObject payload, String endpoint) throws Exception {
        fillSessionInfo(payload);
        MessageTracker messageTracker = manager.getTracker();
        String response = Core.getApiClient().send(endpoint, messageTracker, payload);
        int errorCode = parseErrorCode(response);
        Logger.debug("[%d] {%s} is sent", errorCode, endpoint);
        return errorCode;
    }

    private void fillSessionInfo(JSONObject payload) throws JSONException {
        Context context = Core.getContext();
        AttributionStore storage = AttributionStore.getInstance(context);
        payload.put("_902b1f5a245a2f6d80d899061c393fbd", storage.getOrigin().get());
        payload.put("_4f36d19698f378efab1ff14428c97dae", storage.getAttribution().get());
    }

    /**
     * Reads the SpotStats for the key and the session tracker's id on the executor; callers treat
     * a null result as no stored stats.
     */
    private Task<SpotStats> loadSpot(final String spot) {
        final Supplier stpiSupplier = new Supplier(Preferences.INSTANCE.get()) {
            @Override
            public Object get() {
                return loadSpotData();
            }

            SpotStats loadSpotData() {
                return SpotStatsDao.load(spot, manager.getTracker().getId());
            }
        };
        return Task.call(stpiSupplier, executor());
    }

    private int parseErrorCode(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            // A reply without am_error, or one that is not valid JSON, gives -1.
            return jObject.optInt("am_error", -1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return -1;
    }

    /**
     * Uses real metrics on API 17 and up and reflection below that; if neither works the size
     * stays 0, giving "0x0". Phones report the short side first and tablets the long side.
     * Example: a phone at 2340×1080 gives "1080x2340", and a tablet at 1600×2560 gives
     * "2560x1600".
     */
    private String getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display;
        int deviceWidth = 0;
        int deviceHeight = 0;
        if (wm != null) {
            display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getRealMetrics(displayMetrics);
                deviceWidth = displayMetrics.widthPixels;
                deviceHeight = displayMetrics.heightPixels;
            } else {
                try {
                    Method getRawW = Display.class.getMethod("getRawWidth");
                    Method getRawH = Display.class.getMethod("getRawHeight");

                    deviceWidth = (Integer) getRawW.invoke(display);
                    deviceHeight = (Integer) getRawH.invoke(display);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
            }
        }

        final boolean isTablet = context.getResources().getBoolean(R.bool.am3g_is_tablet);
        int portraitSide = Math.min(deviceWidth, deviceHeight);
        int landscapeSide = Math.max(deviceWidth, deviceHeight);
        if (isTablet) {
            int tmp = portraitSide;
            portraitSide = landscapeSide;
            landscapeSide = tmp;
        }

        return portraitSide + "x" + landscapeSide;
    }

    private Executor executor() {
        // Every Task in this class, including the SpotStats loads, runs on this shared core
        // executor.
        return Core.getExecutor();
    }

    /**
     * Lets a caller add its own fields to a spot report after the common fields and the show count
     * are set.
     */
    private interface ParamsAppender {

        void addParams(JSONObject params) throws JSONException;
    }

}
