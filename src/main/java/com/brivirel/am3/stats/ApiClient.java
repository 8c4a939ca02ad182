/*
 * Sends signed HTTP requests to the am3 API through one OkHttp client with 15-second connect and
 * read timeouts. send posts a JSON payload and fetchConfig gets the configuration; both build
 * their request through signed, which joins the tracker's base URL and the endpoint and adds the
 * key, timestamp and HMAC headers, plus session headers when the tracker has session settings.
 * ping requests a bare tracking URL without signing it and only logs failures.
 */
package com.brivirel.am3.stats;

import com.brivirel.am3.config.ApiConfig;
import com.brivirel.am3.util.Logger;
import com.brivirel.am3.util.SessionSettings;
import com.brivirel.android.support.Endpoints;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Talks to the am3 API at the tracker's base URL: posts stats to an endpoint and fetches the
 * message configuration. Each request is signed with the tracker's secret: X-Am3-Signature is
 * the hex HMAC-SHA256 of "endpoint\ntimestamp\nbody".
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every call, so its connection pool and timeouts apply to each request.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Posts payload to endpoint (e.g. "sessionStart") and returns the answer's text, whatever
     * its status.
     */
    public String send(String endpoint, MessageTracker tracker, JSONObject payload) throws IOException {
        String body = payload.toString();
        // The same body string is signed and posted, so the signature covers exactly the text
        // sent.
        Request request = signed(endpoint, tracker, body)
                .post(RequestBody.create(JSON, body))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // A failing status is not an error here: the caller gets the body text, or an empty
            // string when there is none.
            return responseBody == null ? "" : responseBody.string();
        }
    }

    /**
     * The tracker's message configuration as JSON text.
     */
    public String fetchConfig(MessageTracker tracker) throws IOException {
        // The request has no body, so the signed text is the endpoint, the timestamp and an empty
        // string, e.g. "config\n12\n".
        Request request = signed("config", tracker, "").get().build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // Unlike send, a failing status or a missing body throws, so error text is never
            // returned as a config.
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("am3 config: HTTP " + response.code());
            }
            return responseBody.string();
        }
    }

    /**
     * Requests a tracking address of a creative; the answer is not read.
     */
    public void ping(String url) {
        try {
            Request request = new Request.Builder().url(Endpoints.resolve(url)).get().build();
            // Closing the response frees the connection without reading the body.
            client.newCall(request).execute().close();
        } catch (Exception e) {
            // Any failure, including a URL that cannot be resolved, is logged and swallowed.
            Logger.exception(e);
        }
    }

    private Request.Builder signed(String endpoint, MessageTracker tracker, String body) {
        ApiConfig apiConfig = tracker.getApiConfig();
        // Whole seconds: 12,345 ms gives "12".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        Request.Builder builder = new Request.Builder()
                .url(Endpoints.resolve(apiConfig.getBaseUrl() + endpoint))
                .header("X-Am3-Key", apiConfig.getApiKey())
                .header("X-Am3-Timestamp", timestamp)
                .header("X-Am3-Signature", sign(apiConfig.getApiSecret(), endpoint + "\n" + timestamp + "\n" + body));
        if (tracker.getExternalId() != null) {
            builder.header("X-Am3-External-Id", tracker.getExternalId());
        }
        SessionSettings settings = tracker.getSessionSettings();
        if (settings != null) {
            // Session start is also sent in whole seconds; the language's underscores become
            // hyphens, e.g. "en_US" becomes "en-US".
            builder.header("X-Am3-Session", String.valueOf(settings.getStartTime() / 1000L))
                    .header("X-Am3-Time-Zone", settings.getTimeZone())
                    .header("Accept-Language", settings.getLanguage().replace('_', '-'));
        }
        return builder;
    }

    static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x turns each byte, negative ones included, into two lowercase hex digits, so
                // a 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Checked crypto errors are rethrown unchecked, so signed and its callers need not
            // declare them.
            throw new IllegalStateException(e);
        }
    }
}
