/*
 * Queries the system WallpaperManager for desired sizes and for which live wallpaper service is
 * active, and keeps wallpaper settings in the default shared preferences: parallax layer data as
 * JSON, a saved live wallpaper service name and a random-disable flag. The is...Set checks compare
 * the active service's class name with a known service class or the saved name, and each returns
 * false when no live wallpaper is active.
 */
package com.brivirel.wallpapers.sensor;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.wallpapers.data.ParallaxLayersData;
import com.brivirel.wallpapers.livewallpaper.DynamicWallpaperService;
import com.brivirel.wallpapers.livewallpaper.ParallaxWallpaperService;
import com.brivirel.wallpapers.g.ParallaxWallpapersManager;
import com.google.gson.Gson;

public final class WallpaperUtils {

    public static int getDesiredHeight(Context context) {
        return WallpaperManager.getInstance(context).getDesiredMinimumHeight();
    }

    /**
     * isDesired picks the wallpaper manager's desired minimum width; otherwise the default
     * display's current width in pixels is returned.
     */
    public static int getTargetWidth(Context context, boolean isDesired) {
        if (isDesired) {
            return WallpaperManager.getInstance(context).getDesiredMinimumWidth();
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point.x;
        }
    }

    public static boolean hasDifferentDesiredSize(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // True whenever desired width and height differ, e.g. 2160x1920 gives true and 1920x1920
        // gives false.
        return wallpaperManager.getDesiredMinimumWidth() != wallpaperManager.getDesiredMinimumHeight();
    }

    /**
     * Checks the currently set system wallpaper.
     *
     * @param context A Context of the application
     * @return true if no live wallpaper is set or if the dynamic or the saved live wallpaper is set,
     * otherwise false
     */
    public static boolean isNotStaticWallpaper(Context context) {
        // With no saved name the preferred check falls back to the dynamic service, so both
        // right-hand checks then test the same class.
        return !hasWallpaper(context)
                || isDynamicWallpaperSet(context)
                || isPreferredLiveWallpaperSet(context);
    }

    public static boolean isParallaxWallpaperSet(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        return wallpaperManager.getWallpaperInfo() != null &&
                wallpaperManager.getWallpaperInfo().getServiceName().equals(ParallaxWallpaperService.class.getName());
    }

    public static boolean hasWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // getWallpaperInfo is null while a static image is set, so this is true only when a live
        // wallpaper is active.
        return wallpaperManager.getWallpaperInfo() != null;
    }

    public static boolean isDynamicWallpaperSet(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        return wallpaperManager.getWallpaperInfo() != null &&
                wallpaperManager.getWallpaperInfo().getServiceName().equals(DynamicWallpaperService.class.getName());
    }

    public static boolean isPreferredLiveWallpaperSet(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        return wallpaperManager.getWallpaperInfo() != null &&
                wallpaperManager.getWallpaperInfo().getServiceName().equals(getSavedLiveWallpaperName(context));
    }

    public static ParallaxLayersData getParallaxWallpaperData(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final Gson gson = new Gson();
        // A missing or empty stored string falls back to the default wallpaper data from the
        // manager.
        String json = prefs.getString("parallax_wallpaper_data", null);
        return !TextUtils.isEmpty(json) ? gson.fromJson(json, ParallaxLayersData.class) :
                ParallaxWallpapersManager.getDefaultWallpaper();
    }

    public static void saveParallaxWallpaperData(Context context, ParallaxLayersData data) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = null;
        if (data != null) {
            final Gson gson = new Gson();
            json = gson.toJson(data);
        }
        // Null data stores a null string, so the next getParallaxWallpaperData returns the
        // default; apply writes asynchronously.
        prefs.edit().putString("parallax_wallpaper_data", json).apply();
    }

    private static String getSavedLiveWallpaperName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to the dynamic service's class name when nothing has been saved.
        return prefs.getString("live_wall_name", DynamicWallpaperService.class.getName());
    }

    public static void setRandomDisabled(Context context, boolean shouldDisable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("should_disable_random", shouldDisable).apply();
    }

    public static boolean isRandomDisabled(Context context) {
        // Defaults to true, so random stays disabled until setRandomDisabled is called with false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("should_disable_random", true);
    }

}
