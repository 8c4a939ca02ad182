/*
 * Fetches the remote config JSON and reports missed configs over OkHttp, wrapping each request in
 * an RxJava Single or Completable. fetchConfig and reportMissed both send a POST built by
 * buildRequest. That request carries device info as a form body and is signed with an X-AUTH hash
 * of the API key, the action, the secret key and the timestamp sent in X-TIMESTAMP.
 * fetchIfModified instead sends a plain GET to the config URL and fails when nothing new came from
 * the network. The HttpClientProvider built in the constructor supplies the connectivity check and
 * the clients for every request.
 */
package com.brivirel.android.houston.web;

import android.content.Context;

import com.brivirel.android.hash.Hashing;
import com.brivirel.android.houston.HoustonConfig;
import com.brivirel.android.support.Endpoints;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConfigFetcher {

    private final Context context;
    private final HoustonConfig config;
    private final HttpClientProvider clientProvider;

    public ConfigFetcher(Context context, HoustonConfig config) {
        this.context = context;
        this.config = config;
        clientProvider = new HttpClientProvider(context);
    }

    /**
     * @return Single emitting the config JSON fetched from the server.
     */
    public Single<String> fetchConfig() {
        // Single.create defers the work to subscription, so each subscriber triggers its own
        // request.
        return Single.create(this::requestConfig);
    }

    /**
     * @param emitter {@link SingleEmitter}
     * @throws Exception {@link Exception}
     */
    private void requestConfig(SingleEmitter<String> emitter) throws Exception {
        // When offline, no request is built and the Single fails at once.
        if (!clientProvider.isConnected()) {
            emitter.onError(new Exception("No connection"));
            return;
        }

        try {
            final Request request = buildRequest(null);
            // A dedicated client is created for this request, so cancelling everything on its
            // dispatcher on disposal cancels only this call.
            final OkHttpClient call = clientProvider.createClient(6000, 3000);
            call.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Checking isDisposed keeps a late failure from being routed to RxJava's
                    // global error handler after the subscriber has gone.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String json;
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                        return;
                    }
                    emitter.onSuccess(json);
                }
            });
            // The cancellable is registered after enqueueing, so disposing the Single cancels the
            // in-flight call.
            emitter.setCancellable(() -> cancelCall(call));
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * @param call client whose calls are cancelled
     * @throws Exception {@link Exception}
     */
    private static void cancelCall(OkHttpClient call) throws Exception {
        call.dispatcher().cancelAll();
    }

    /**
     * @return Completable that reports a missed config to the server.
     */
    public Completable reportMissed() {
        // Because sendMissed swallows every exception, this Completable completes even when the
        // report fails.
        return Completable.fromAction(this::sendMissed);
    }

    /**
     * Swallows all exceptions.
     */
    private void sendMissed() throws Exception {
        try {
            final Request request = buildRequest("missed");
            // The call runs synchronously on the subscribing thread, and the response is closed at
            // once because its body is never used.
            clientProvider.getClient().newCall(request).execute().close();
        } catch (Exception ignored) {
        }
    }

    /**
     * @return Single emitting the config JSON unless it was not modified.
     */
    public Single<String> fetchIfModified() {
        return Single.create(this::requestIfModified);
    }

    /**
     * @param emitter {@link SingleEmitter}
     * @throws Exception {@link Exception}
     */
    private void requestIfModified(SingleEmitter<String> emitter) throws Exception {
        try {
            if (!clientProvider.isConnected()) {
                emitter.onError(new Exception("No connection"));
                return;
            }
            // This request goes to getConfigUrl, not to the getHost endpoint that buildRequest
            // uses, and has no auth headers or body.
            final HttpUrl url = HttpUrl.parse(Endpoints.resolve(config.getConfigUrl()));
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // No cache control is set here, so the client's HTTP cache may answer or revalidate
            // the request.
            final Response response = clientProvider.getClient().newCall(request).execute();
            // A null networkResponse means the cache served the reply without contacting the
            // server, and 304 means the server confirmed the cached copy; both end as a "Not
            // modified" error, so subscribers only receive fresh content.
            if (response.networkResponse() == null || response.networkResponse().code() == 304) {
                response.close();
                throw new Exception("Not modified");
            }
            emitter.onSuccess(response.body().string());
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * @param action "missed" or null for a config request
     * @return request for HTTP
     * @throws Exception {@link Exception}
     */
    private Request buildRequest(String action) throws Exception {
        // The advertising id is best effort: when ad tracking is limited or the lookup fails it
        // stays null and is sent as an empty idfa field.
        final DeviceInfo deviceInfo = new DeviceInfo(context);
        try {
            deviceInfo.loadAdvertisingId(context);
        } catch (Exception ignored) {
        }

        final String timestamp = String.valueOf(System.currentTimeMillis());
        // With key "k", secret "s" and timestamp "1000", a config request hashes "k/s1000" and a
        // missed report hashes "k/misseds1000"; the same timestamp string goes into X-TIMESTAMP so
        // the server can rebuild it.
        final String authSource = String.format("%s/%s%s%s",
                config.getApiKey(),
                action == null ? "" : action,
                config.getApiSecretKey(),
                timestamp);

        // form body with the device info
        final FormBody body = new DeviceInfoSerializer().toFormBody(deviceInfo)
                .add("api_key", config.getApiKey())
                .build();

        final HttpUrl.Builder url = HttpUrl.parse(Endpoints.resolve(config.getHost()))
                .newBuilder()
                .addQueryParameter("api_key", config.getApiKey());

        if (action != null) {
            // Any non-null action appends the literal "missed" segment, whatever its value.
            url.addPathSegment("missed");
        }

        // FORCE_NETWORK keeps these signed POSTs from being answered from the cache.
        return new Request.Builder()
                .url(url.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("X-TIMESTAMP", timestamp)
                .addHeader("X-AUTH", Hashing.sha1(authSource))
                .post(body)
                .build();
    }
}
