/*
 * Dynamically registered connectivity receiver that calls its listener whenever a connectivity
 * change arrives while the device is online; changes while offline are ignored. startListening and
 * stopListening must be paired, and stopListening also drops the listener so later broadcasts do
 * nothing.
 */
package com.brivirel.wallpapers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brivirel.wallpapers.sensor.NetworkUtils;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver{

    public interface NetworkListener{
        void onNetworkAvailable();
    }

    private NetworkListener listener;

    public void startListening(Context context, NetworkListener listener){
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopListening(Context context){
        context.unregisterReceiver(this);
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("Received notification about network status");
        if(NetworkUtils.isOnline(context) && listener != null){
            listener.onNetworkAvailable();
        }
    }
}
