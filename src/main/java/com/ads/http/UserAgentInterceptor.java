/*
 * Replaces the User-Agent header on each outgoing request with a fixed string built once at
 * construction, then passes the rewritten request down the OkHttp chain.
 */
package com.ads.http;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class UserAgentInterceptor implements Interceptor {

  private final String userAgent;

  UserAgentInterceptor() {
    userAgent = String.format(Locale.ENGLISH, "advertiser/android/%s", "3.11.1");
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    final Request request = chain.request().newBuilder()
        .header("User-Agent", userAgent)
        .build();
    return chain.proceed(request);
  }
}
