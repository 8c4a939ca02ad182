/*
 * OkHttp interceptor that stamps every request with a fixed User-Agent of the form
 * "com.brivirel.android.houston/android/1.23.0".
 */
package com.brivirel.android.houston.web;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Response;

class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    UserAgentInterceptor() {
        userAgent = String.format(Locale.ENGLISH, "%s/android/%s", "com.brivirel.android.houston", "1.23.0");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header() replaces any existing User-Agent instead of adding a second one.
        return chain.proceed(chain.request()
                .newBuilder()
                .header("User-Agent", userAgent)
                .build());
    }
}
