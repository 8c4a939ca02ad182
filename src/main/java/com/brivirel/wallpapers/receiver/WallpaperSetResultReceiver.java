/*
 * Carries a wallpaper-set result from broadcastResult to every registered instance through
 * LocalBroadcastManager, so the broadcast stays inside the app process. Each instance maps the
 * boolean extra to its listener's onSuccess or onFailure.
 */
package com.brivirel.wallpapers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class WallpaperSetResultReceiver extends BroadcastReceiver {

    public static void broadcastResult(Context context, boolean success){
        Intent intent = new Intent("com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver.BROADCAST");
        intent.putExtra("resultExtra", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface ResultListener{
        void onSuccess();
        void onFailure();
    }

    private ResultListener listener;

    public WallpaperSetResultReceiver(ResultListener listener){
        this.listener = listener;
    }

    public void register(Context context){
        IntentFilter intentFilter = new IntentFilter("com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver.BROADCAST");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    public void unregister(Context context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // Clearing it makes onReceive do nothing for any call after unregistering.
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null){
            // A missing extra reads as false, so an intent without it is reported as a failure.
            if(intent.getBooleanExtra("resultExtra", false)){
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
