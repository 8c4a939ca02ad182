/*
 * Started service that downloads an AdConfig over HTTP, keeps it in the AdConfigStorage singleton
 * and saves it as JSON in the default shared preferences. startLoadAdConfig sends an intent with
 * the URL, and onStartCommand hands it to loadAdConfig. loadAdConfig pairs an AdConfigLoader
 * listener with an OkHttp request enqueued with that loader's callback. On success it stores,
 * saves and broadcasts AD_CONFIG_LOADED before stopping. An UnknownHostException registers a
 * ConnectivityReceiver so the next connectivity change retries with the saved URL.
 */
package com.brivirel.ads.advertiser.base.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.brivirel.ads.advertiser.base.AdConfigStorage;
import com.brivirel.ads.advertiser.base.model.AdConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class LoadConfigService extends Service implements ConnectivityReceiver.ConnectivityListener
{
    private static final String ACTION_LOAD_AD_CONFIG = "com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG";
    private static final String AD_CONFIG_URL = "AD_CONFIG_URL";
    /**
     * URL from the latest loadAdConfig call, reused by onConnectivityChanged for the retry.
     */
    private String adConfigUrl;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * The URL is carried as the AD_CONFIG_URL extra and read back in onStartCommand.
     */
    public static void startLoadAdConfig(Context context, String adConfigUrl)
    {
        Intent intent = new Intent(context, LoadConfigService.class);
        intent.setAction(ACTION_LOAD_AD_CONFIG);
        intent.putExtra(AD_CONFIG_URL, adConfigUrl);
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
                case ACTION_LOAD_AD_CONFIG:
                    String configUrl = intent.getStringExtra(AD_CONFIG_URL);
                    loadAdConfig(this, configUrl);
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
        // Drops any connectivity receiver still waiting for a retry when the service is destroyed.
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    @Override
    public final void onConnectivityChanged()
    {
        // The receiver is removed first, so a further connectivity broadcast cannot trigger a
        // second load while this one is pending.
        unregisterConnectivityReceiver();
        loadAdConfig(this, adConfigUrl);
    }

    private void loadAdConfig(final Context context, String configUrl)
    {
        this.adConfigUrl = configUrl;

        AdConfigLoader adConfigLoader = new AdConfigLoader();
        adConfigLoader.listener = new AdConfigLoader.AdConfigListener()
        {
            @Override
            public void onAdConfigLoaded(AdConfig adConfig)
            {
                AdConfigStorage adConfigStorage = AdConfigStorage.getInstance(LoadConfigService.this);
                LoadConfigService service = LoadConfigService.this;
                // Storage is set before the preference write and the broadcast, so a receiver of
                // AD_CONFIG_LOADED can read the new config from AdConfigStorage. The JSON copy is
                // stored under the key "advertiser_ad_config".
                adConfigStorage.adConfig = adConfig;
                String adConfigJson = new Gson().toJson(adConfigStorage.adConfig);
                // apply() writes asynchronously, so the saved JSON may not be on disk yet when the
                // broadcast goes out.
                PreferenceManager.getDefaultSharedPreferences(service).edit()
                        .putString("advertiser_ad_config", adConfigJson).apply();

                // The broadcast carries no extra; listeners get the config from AdConfigStorage
                // instead.
                Intent intent = new Intent("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED");
                LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);
                stopSelf();
            }

            @Override
            public void onLoadFailed(IOException e)
            {
                // Any other IOException stops the service without a broadcast.
                if (e instanceof UnknownHostException)
                {
                    // No network yet: retry once connectivity changes
                    unregisterConnectivityReceiver();
                    connectivityReceiver = new ConnectivityReceiver();
                    connectivityReceiver.listener = LoadConfigService.this;
                    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    return;
                }
                stopSelf();
            }
        };
        // Responses are cached in "okAdStoreCache" under the app cache directory, up to 10485760
        // bytes (10 MiB).
        new OkHttpClient.Builder().a(TimeUnit.MILLISECONDS).b(TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "okAdStoreCache"), 10485760L)).build()
                .newCall(new Request.Builder().url(configUrl).build())
                .enqueue(adConfigLoader.newCallback());
    }

    private void unregisterConnectivityReceiver()
    {
        // The null check lets onDestroy, onConnectivityChanged and a repeated failure all call
        // this whether or not a receiver is registered. Clearing listener detaches the old
        // receiver from the service.
        if (connectivityReceiver != null)
        {
            ConnectivityReceiver receiver = connectivityReceiver;
            unregisterReceiver(receiver);
            receiver.listener = null;
            connectivityReceiver = null;
        }
    }
}
