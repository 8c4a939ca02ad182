package com.brivirel.ads.advertiser.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the device is connected again, for a load that failed offline.
 */
public class ConnectivityReceiver extends BroadcastReceiver
{
    public interface ConnectivityListener
    {
        void onConnectivityChanged();
    }

    public ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network != null && network.isConnected() && listener != null)
        {
            listener.onConnectivityChanged();
        }
    }
}
