/*
 * Holds the settings the billing library is started with, filled in through the nested builder and
 * read back through getters. A caller chains setters on BillingConfigBuilder and calls build().
 * BillingManager.init then validates the result and passes its values on to verification,
 * reporting and the status listener subscription. Fields that are never set keep their defaults:
 * mode is SUBSCRIPTION_ONLY, verifyEnabled is true, and the rest are null or false.
 */
package com.brivirel.billing;

import com.brivirel.billing.core.PremiumStatusListener;

public class BillingConfig {

    private String adjustAppToken;
    private String adjustEnvironment;
    private String adjustSecret;
    private boolean sandboxEnabled;
    private String serverUrl = "https://verify.example/";
    private boolean verifyEnabled = true;
    private PremiumStatusListener statusListener;
    /**
     * With this default mode BillingManager.validateConfig accepts a null adjustInappEvent, while
     * FULL and INAPP_ONLY require it to be set.
     */
    private BillingMode mode = BillingMode.SUBSCRIPTION_ONLY;
    private String adjustInappEvent;

    /**
     * Private, so instances come only from BillingConfigBuilder, whose field is the one object its
     * setters write into.
     */
    private BillingConfig() {
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    public String getAdjustEnvironment() {
        return adjustEnvironment;
    }

    public String getAdjustSecret() {
        return adjustSecret;
    }

    public boolean getSandboxEnabled() {
        return sandboxEnabled;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean getVerifyEnabled() {
        return verifyEnabled;
    }

    public PremiumStatusListener getStatusListener() {
        return statusListener;
    }

    public BillingMode getMode() {
        return mode;
    }

    public String getAdjustPurchaseEvent() {
        return adjustInappEvent;
    }

    public static class BillingConfigBuilder {

        /**
         * Created once per builder; every setter writes into this instance, and build() hands back
         * this same object without copying it.
         */
        private final BillingConfig config = new BillingConfig();

        public BillingConfig build() {
            return config;
        }

        /**
         * Set adjust app token
         */
        public BillingConfigBuilder setAdjustAppToken(String token) {
            config.adjustAppToken = token;
            return this;
        }

        /**
         * Set adjust environment
         */
        public BillingConfigBuilder setAdjustEnvironment(String env) {
            config.adjustEnvironment = env;
            return this;
        }

        /**
         * Set adjust secret
         */
        public BillingConfigBuilder setAdjustSecret(String secret) {
            config.adjustSecret = secret;
            return this;
        }

        /**
         * Set `true` to enable sandbox mode
         */
        public BillingConfigBuilder setSandboxEnabled(boolean sandboxEnabled) {
            config.sandboxEnabled = sandboxEnabled;
            return this;
        }

        /**
         * to track inapp purchases
         */
        public BillingConfigBuilder setAdjustInappEvent(String event) {
            // Read back through getAdjustPurchaseEvent; it must be non-null when the mode is FULL
            // or INAPP_ONLY, or BillingManager.init throws IllegalArgumentException.
            config.adjustInappEvent = event;
            return this;
        }

        /**
         * Use if your want to handle premium status
         */
        public BillingConfigBuilder setStatusListener(PremiumStatusListener listener) {
            config.statusListener = listener;
            return this;
        }

        /**
         * Sets operating mode of billing library. Default is {@link BillingMode#SUBSCRIPTION_ONLY}.
         */
        public BillingConfigBuilder setMode(BillingMode mode) {
            config.mode = mode;
            return this;
        }
    }

}
