package com.brivirel.android.billing.platform.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the billing module's HTTP requests on one shared client, blocking the calling thread.
 */
public final class HttpExecutor {

    public static final HttpExecutor INSTANCE = new HttpExecutor();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private HttpExecutor() {
    }

    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
