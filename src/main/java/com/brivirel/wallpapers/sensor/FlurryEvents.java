/*
 * Sends named analytics events through the agent's static logEvent, most with a small
 * string-to-string parameter map, and keeps an in-memory launch counter. The counter is static,
 * starts at zero with each process, is advanced only by incrementLaunchCount and is what
 * logViewedWallpapers reports.
 */
package com.brivirel.wallpapers.sensor;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FlurryEvents {

    private static int launchCount = 0;

    public static void incrementLaunchCount() {
        launchCount++;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    public static void logWallpaperSet(boolean setWide) {
        final Map<String, String> params = new HashMap<>();
        // Maps the boolean to one of two labels: true gives "wide", false gives "fixed".
        params.put("set_type", setWide ? "wide" : "fixed");
        FlurryAgent.logEvent("wallpaper_set", params);
    }

    public static void logSetPressed() {
        FlurryAgent.logEvent("set_pressed");
    }

    public static void logLaunchFromNotification() {
        FlurryAgent.logEvent("launch_from_notification");
    }

    public static void logCategorySelected(String category) {
        final Map<String, String> params = new HashMap<>();
        params.put("category", category);
        FlurryAgent.logEvent("category_selected", params);
    }

    /**
     * Reads the current local time once, so all three events below are built from the same day and
     * hour.
     */
    public static void logLaunchTiming() {
        final Calendar calendar = Calendar.getInstance();

        Map<String, String> params = new HashMap<>();
        params.put("day", String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
        FlurryAgent.logEvent("launch_day", params);

        // A fresh map per event, so each event carries only its own parameter.
        params = new HashMap<>();
        params.put("time", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        FlurryAgent.logEvent("launch_time", params);

        params = new HashMap<>();
        // Integer division splits the 24 hours into four six-hour blocks numbered 0 to 3; e.g.
        // Tuesday (DAY_OF_WEEK 3) at 14:00 gives 14 / 6 = 2, and the two values are concatenated
        // as "32".
        final int dayTime = calendar.get(Calendar.HOUR_OF_DAY) / 6;
        params.put("day_time", String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)) + String.valueOf(dayTime));
        FlurryAgent.logEvent("launch_day_time", params);
    }

    public static void logViewedWallpapers() {
        final Map<String, String> params = new HashMap<>();
        // The count sent is the current value of the launch counter.
        params.put("count", String.valueOf(getLaunchCount()));
        FlurryAgent.logEvent("viewed_wallpapers", params);
    }

    public static void logRandom(boolean enabled) {
        final Map<String, String> params = new HashMap<>();
        params.put("enabled", String.valueOf(enabled));
        FlurryAgent.logEvent("random", params);
    }

    public static void logLiveWallpaper(boolean isPreview) {
        final Map<String, String> params = new HashMap<>();
        String stage;
        if (isPreview) {
            stage = "preview";
        } else {
            stage = "set";
        }
        params.put("stage", stage);
        FlurryAgent.logEvent("live_wallpaper", params);
    }

    public static void logInstallSourceEvent(String source) {
        final Map<String, String> params = new HashMap<>();
        params.put("install_source", source);
        FlurryAgent.logEvent("install_source", params);
    }

    public static void logShare(int id) {
        final Map<String, String> params = new HashMap<>();
        params.put("Image Id", String.valueOf(id));
        FlurryAgent.logEvent("Share", params);
    }

    public static void logOpenFromSharedLink(int id) {
        final Map<String, String> params = new HashMap<>();
        params.put("Image Id", String.valueOf(id));
        FlurryAgent.logEvent("Open From Shared Link", params);
    }
}
