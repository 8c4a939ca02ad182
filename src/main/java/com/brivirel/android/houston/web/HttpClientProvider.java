package com.brivirel.android.houston.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Network access for the config requests: the connection state, one-off clients with their own
 * timeouts, and the shared client whose HTTP cache lets refreshes see "not modified".
 */
class HttpClientProvider {

    private static final long CACHE_SIZE = 1024 * 1024;

    private static OkHttpClient sharedClient;

    private final Context context;

    HttpClientProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return true when there is an active network connection
     */
    boolean isConnected() {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @param connectTimeout connect timeout, ms
     * @param readTimeout    read timeout, ms
     * @return new client with its own dispatcher, so cancelling its calls touches no others
     */
    OkHttpClient createClient(int connectTimeout, int readTimeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new UserAgentInterceptor())
                .build();
    }

    /**
     * @return the client shared by all config requests, with an HTTP cache in the app's cache dir
     */
    OkHttpClient getClient() {
        synchronized (HttpClientProvider.class) {
            if (sharedClient == null) {
                sharedClient = new OkHttpClient.Builder()
                        .cache(new Cache(new File(context.getCacheDir(), "houston"), CACHE_SIZE))
                        .addInterceptor(new UserAgentInterceptor())
                        .build();
            }
            return sharedClient;
        }
    }
}
