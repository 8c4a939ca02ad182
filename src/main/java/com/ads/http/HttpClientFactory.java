/*
 * Builds a fresh OkHttp client on each call, with 7-second connect and read timeouts and a
 * User-Agent header added to every request.
 */
package com.ads.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class HttpClientFactory {

  public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

  public static OkHttpClient createClient() {
    return new OkHttpClient.Builder()
        .connectTimeout(7000L, TimeUnit.MILLISECONDS)
        .readTimeout(7000L, TimeUnit.MILLISECONDS)
        .addInterceptor(new UserAgentInterceptor())
        .build();
  }
}
