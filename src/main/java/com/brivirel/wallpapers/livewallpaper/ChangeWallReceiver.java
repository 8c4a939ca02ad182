/*
 * Broadcast receiver that turns each CHANGE_WALL broadcast into onChangeRequested on its listener.
 * Building one registers it on the given context and schedules the random alarm through
 * RandomWallpaperAlarmReceiver. The owner must later call unregister with a context, as the
 * dynamic wallpaper engine does in onDestroy.
 */
package com.brivirel.wallpapers.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivirel.wallpapers.receiver.ComponentSwitchReceiver;
import com.brivirel.wallpapers.receiver.RandomWallpaperAlarmReceiver;

import timber.log.Timber;

public class ChangeWallReceiver extends ComponentSwitchReceiver {
    private WallpaperListener listener;

    public ChangeWallReceiver(Context context, WallpaperListener listener) {
        this.listener = listener;
        register(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Received notification change wallpaper");
        // Only the CHANGE_WALL action is handled, matching the single action the filter in
        // register admits.
        switch (intent.getAction()) {
            case "com.brivirel.wallpapers.livewallpaper.CHANGE_WALL":
                if (listener != null) {
                    listener.onChangeRequested();
                }
                break;
        }
    }

    public void unregister(Context context) {
        Timber.d("unregisterReceiver");
        context.unregisterReceiver(this);
    }

    private void register(Context context) {
        Timber.d("setAlarm");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivirel.wallpapers.livewallpaper.CHANGE_WALL");
        context.registerReceiver(this, filter);
        RandomWallpaperAlarmReceiver.scheduleRandomAlarm(context);
    }
}
