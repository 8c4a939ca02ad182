/*
 * Started service that fetches a Config over HTTP and announces the result with a local broadcast.
 * startLoad sends an intent carrying the URL, and onStartCommand passes it to loadConfig.
 * loadConfig builds a ConfigLoader listener and enqueues an OkHttp request with that loader's
 * callback. On success it broadcasts the Config as the "configExtra" extra and stops. An
 * UnknownHostException registers a ConnectivityReceiver so the next connectivity change reruns
 * loadConfig with the stored URL. Any other failure broadcasts the same action with no extra.
 */
package com.brivirel.ads.advertiser.amvsinter.configloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class LoadConfigService extends Service implements ConnectivityReceiver.ConnectivityListener
{
    private static final String ACTION_LOAD_CONFIG = "com.brivirel.ads.advertiser.base.LOAD_CONFIG";
    private static final String CONFIG_URL = "CONFIG_URL";
    private ConnectivityReceiver connectivityReceiver;
    /**
     * URL from the latest loadConfig call, kept so onConnectivityChanged can retry it.
     */
    private String configUrl;

    /**
     * Any Context can call this. The URL travels as the CONFIG_URL extra and is read back in
     * onStartCommand.
     */
    public static void startLoad(Context context, String configUrl)
    {
        Intent intent = new Intent(context, LoadConfigService.class);
        intent.setAction(ACTION_LOAD_CONFIG);
        intent.putExtra(CONFIG_URL, configUrl);
        context.startService(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            switch (intent.getAction())
            {
                case ACTION_LOAD_CONFIG:
                    String configUrl = intent.getStringExtra(CONFIG_URL);
                    loadConfig(this, configUrl);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy()
    {
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    @Override
    public final void onConnectivityChanged()
    {
        // The receiver is removed before reloading, so a further connectivity broadcast cannot
        // start a second request while this one is pending.
        unregisterConnectivityReceiver();
        loadConfig(this, configUrl);
    }

    private void loadConfig(final Context context, String configUrl)
    {
        this.configUrl = configUrl;

        ConfigLoader configLoader = new ConfigLoader();
        configLoader.listener = new ConfigLoader.ConfigListener()
        {
            @Override
            public void onConfigLoaded(Config config)
            {
                Intent intent = new Intent("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
                intent.putExtra("configExtra", config);
                LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);
                // Receivers can tell success from failure by whether "configExtra" is present,
                // because the failure path sends the same action without it.
                stopSelf();
            }

            @Override
            public void onLoadFailed(IOException e)
            {
                if (e instanceof UnknownHostException)
                {
                    // No network yet: retry once connectivity changes
                    unregisterConnectivityReceiver();
                    connectivityReceiver = new ConnectivityReceiver();
                    connectivityReceiver.listener = LoadConfigService.this;
                    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    return;
                }

                Intent intent = new Intent("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
                LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);
                stopSelf();
            }
        };
        // Responses are cached in "okConfigCache" under the app cache directory, up to 10485760
        // bytes (10 MiB).
        new OkHttpClient.Builder().a(TimeUnit.MILLISECONDS).b(TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "okConfigCache"), 10485760L)).build()
                .newCall(new Request.Builder().url(configUrl).build())
                .enqueue(configLoader.newCallback());
    }

    private void unregisterConnectivityReceiver()
    {
        // The null check lets onDestroy, onConnectivityChanged and a repeated failure all call
        // this whether or not a receiver is registered. Clearing listener detaches the old
        // receiver from this service.
        if (connectivityReceiver != null)
        {
            ConnectivityReceiver receiver = connectivityReceiver;
            unregisterReceiver(receiver);
            receiver.listener = null;
            connectivityReceiver = null;
        }
    }
}
