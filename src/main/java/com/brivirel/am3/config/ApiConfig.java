package com.brivirel.am3.config;

/**
 * The app's keys on the am3 API and the API's base URL.
 */
public final class ApiConfig {

    /** The am3 API that takes the stats and serves the message configuration. */
    public static final String DEFAULT_BASE_URL = "https://am3.service.example/";

    private final String apiKey;
    private final String apiSecret;
    private final String baseUrl;

    private ApiConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.apiSecret = builder.apiSecret;
        this.baseUrl = builder.baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Builds an ApiConfig; the key and secret are required.
     */
    public static final class Builder {
        private String apiKey;
        private String apiSecret;
        private String baseUrl = DEFAULT_BASE_URL;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApiSecret(String apiSecret) {
            this.apiSecret = apiSecret;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ApiConfig build() {
            if (apiKey == null || apiSecret == null) {
                throw new IllegalStateException("am3 needs an api key and secret");
            }
            return new ApiConfig(this);
        }
    }
}
