/*
 * Drives periodic random wallpaper changes with a repeating alarm aimed at this receiver, whose
 * manifest component is enabled while the feature is on and disabled when it is cancelled. Each
 * delivery either stops the feature, asks a live wallpaper to change, or schedules a
 * RandomWallpaperJob, depending on which wallpaper is set.
 */
package com.brivirel.wallpapers.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brivirel.wallpapers.job.RandomWallpaperJob;
import com.brivirel.wallpapers.prefs.AppPrefs;
import com.brivirel.wallpapers.sensor.WallpaperUtils;

import timber.log.Timber;

public class RandomWallpaperAlarmReceiver extends ComponentSwitchReceiver {

    public static void scheduleRandomAlarm(Context context){
        Timber.d("Set Alarm");
        enableComponent(context, RandomWallpaperAlarmReceiver.class);
        AppPrefs.setRandomEnabled(context, true);
        startRandomAlarm(context);
    }

    public static void startRandomAlarm(Context context) {
        // Cancelling first keeps a single alarm when this is called again, for example after the
        // timing changes.
        cancelAlarm(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The stored timing is in seconds; e.g. "3600" gives 3,600,000 ms, first firing an hour
        // from now on the elapsed clock. A non-numeric value throws NumberFormatException.
        long interval = Long.parseLong(AppPrefs.getTiming(context)) * 1000;
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval,
                interval,
                getAlarmIntent(context));
    }

    public static void cancelRandomAlarm(Context context) {
        Timber.d("cancel random Alarm");
        disableComponent(context, RandomWallpaperAlarmReceiver.class);
        cancelAlarm(context);
        AppPrefs.setRandomEnabled(context, false);
    }

    private static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getAlarmIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent){
        Timber.d("Alarm! Set random wallpaper");
        // A static or parallax wallpaper turns the whole feature off, including disabling this
        // receiver.
        if (!WallpaperUtils.isNotStaticWallpaper(context) || WallpaperUtils.isParallaxWallpaperSet(context)){
            cancelRandomAlarm(context);
        } else if(WallpaperUtils.isDynamicWallpaperSet(context)){
            Intent wallIntent = new Intent("com.brivirel.wallpapers.livewallpaper.CHANGE_WALL");
            context.sendBroadcast(wallIntent);
        } else {
            RandomWallpaperJob.scheduleFromPreferences(context);
        }
    }

    private static PendingIntent getAlarmIntent(Context context){
        return PendingIntent.getBroadcast(context, 223344, new Intent(context, RandomWallpaperAlarmReceiver.class), 0);
    }
}
