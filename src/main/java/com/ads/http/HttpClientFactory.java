package com.ads.http;

import java.util.concurrent.TimeUnit;

import okhttp3.v;
import okhttp3.x;

public final class HttpClientFactory {

  public static final v jsonMediaType = v.b("application/json; charset=utf-8");

  /**
   * Every call builds a new client with the two 7000 ms settings and a UserAgentInterceptor, so no
   * client is shared between fetches.
   */
  public static x createClient() {
    return new x.a_2()
        .a(7000L, TimeUnit.MILLISECONDS)
        .b(7000L, TimeUnit.MILLISECONDS)
        .a(new UserAgentInterceptor())
        .a();
  }
}
