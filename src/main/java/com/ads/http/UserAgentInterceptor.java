package com.ads.http;

import java.io.IOException;
import java.util.Locale;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;

class UserAgentInterceptor implements u {

  private final String userAgent;

  UserAgentInterceptor() {
    // Locale.ENGLISH keeps the result independent of the device locale; it is always
    // "advertiser/android/3.11.1".
    userAgent = String.format(Locale.ENGLISH, "advertiser/android/%s", "3.11.1");
  }

  @Override
  public ac a(u.a_2 chain) throws IOException {
    final aa request = chain.a().e()
        .a("User-Agent", userAgent)
        .a();
    return chain.a(request);
  }
}
