package com.brivirel.android.billing.platform.network;

import com.brivirel.android.support.Endpoints;

import okhttp3.FormBody;

/**
 * Base of the clients of the purchase-verification server.
 */
public abstract class BaseVerifier {

    /**
     * A form naming the app by its token and telling whether its data is encrypted.
     */
    protected FormBody.Builder createFormBuilder(String appToken, boolean encrypted) {
        return new FormBody.Builder()
                .add("app_token", appToken != null ? appToken : "")
                .add("encrypted", encrypted ? "1" : "0");
    }

    /**
     * The URL of path on the server at base (which ends with "/").
     */
    protected String buildUrl(String base, String path) {
        return Endpoints.resolve(base + path);
    }
}
