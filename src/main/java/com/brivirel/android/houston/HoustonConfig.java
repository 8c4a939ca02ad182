/*
 * Holds the API keys, host, bundled asset path and config URL for the Houston loader; instances
 * come only from HoustonConfigBuilder. The builder sets host in its constructor and has no setter
 * for it, so every built config carries that host. build requires both keys, the asset path and
 * the URL. equals, hashCode and toString cover all five fields.
 */
package com.brivirel.android.houston;

public class HoustonConfig {
    private String apiKey;
    private String apiSecretKey;
    private String host;
    private String configAssetsPath;
    private String configUrl;

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecretKey() {
        return apiSecretKey;
    }

    public String getHost() {
        return host;
    }

    public String getConfigAssetsPath() {
        return configAssetsPath;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    /**
     * Private, so the only way to obtain an instance is through HoustonConfigBuilder.
     */
    private HoustonConfig() {
        //private
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HoustonConfig config = (HoustonConfig) o;

        // Each field comparison treats two nulls as equal and one null as a mismatch.
        if (apiKey != null ? !apiKey.equals(config.apiKey) : config.apiKey != null) return false;
        if (apiSecretKey != null ? !apiSecretKey.equals(config.apiSecretKey) : config.apiSecretKey != null)
            return false;
        if (host != null ? !host.equals(config.host) : config.host != null) return false;
        if (configAssetsPath != null ? !configAssetsPath.equals(config.configAssetsPath) : config.configAssetsPath != null)
            return false;
        return configUrl != null ? configUrl.equals(config.configUrl) : config.configUrl == null;

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and each step multiplies by 31 before adding the next field's
        // hash, so field order affects the result.
        int result = apiKey != null ? apiKey.hashCode() : 0;
        result = 31 * result + (apiSecretKey != null ? apiSecretKey.hashCode() : 0);
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + (configAssetsPath != null ? configAssetsPath.hashCode() : 0);
        result = 31 * result + (configUrl != null ? configUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HoustonConfig{" +
                "apiKey='" + apiKey + '\'' +
                ", apiSecretKey='" + apiSecretKey + '\'' +
                ", host='" + host + '\'' +
                ", configAssetsPath='" + configAssetsPath + '\'' +
                ", configUrl='" + configUrl + '\'' +
                '}';
    }

    public static class HoustonConfigBuilder {
        /**
         * The builder mutates one instance and build returns it as is, so two build calls return
         * the same object, and setters called after build change a config already handed out.
         */
        private final HoustonConfig config;

        public HoustonConfigBuilder() {
            config = new HoustonConfig();

            config.host = "https://config.service.example/";
        }

        public HoustonConfigBuilder setApiKey(String apiKey) {
            config.apiKey = apiKey;
            return this;
        }

        public HoustonConfigBuilder setApiSecretKey(String apiSecretKey) {
            config.apiSecretKey = apiSecretKey;
            return this;
        }

        public HoustonConfigBuilder setConfigAssetsPath(String configAssetsPath) {
            config.configAssetsPath = configAssetsPath;
            return this;
        }

        public HoustonConfigBuilder setConfigUrl(String configUrl) {
            config.configUrl = configUrl;
            return this;
        }

        public HoustonConfig build() {
            // host is not checked because the constructor always sets it.
            if (config.apiKey == null || config.apiSecretKey == null)
                throw new RuntimeException("null keys not supported");

            if (config.configAssetsPath == null)
                throw new RuntimeException("Config assets path not specified");

            if (config.configUrl == null)
                throw new RuntimeException("Config url not specified");

            return config;
        }
    }
}
