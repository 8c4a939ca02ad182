/*
 * Collects the Adjust billing settings through a fluent Builder and hands a snapshot of them to
 * AdjustTracker's single instance. Each setter stores one value and returns the builder so that
 * calls can chain. Init then copies every field into a new AdjustBilling whose fields are final.
 * Any setting left unset stays null or false.
 */
package com.brivirel.android.billing.adjust;

import com.brivirel.android.billing.adjust.core.AdjustTracker;

/**
 * The Adjust part of billing: the app's Adjust token and environment and the server that
 * purchases go to, set up once at start through {@link Builder}.
 */
public final class AdjustBilling {

    final String appToken;
    final String environment;
    final String secret;
    final boolean sandboxEnabled;
    final boolean verifyEnabled;
    final String serverUrl;

    /**
     * Copies the builder's values as they are now, so later setter calls on the same builder don't
     * reach this snapshot; they take effect only at the next init.
     */
    private AdjustBilling(Builder builder) {
        appToken = builder.appToken;
        environment = builder.environment;
        secret = builder.secret;
        sandboxEnabled = builder.sandboxEnabled;
        verifyEnabled = builder.verifyEnabled;
        serverUrl = builder.serverUrl;
    }

    public static final class Builder {

        private String appToken;
        private String environment;
        private String secret;
        private boolean sandboxEnabled;
        private boolean verifyEnabled;
        private String serverUrl;

        /**
         * Private, so newBuilder is the only way to get a builder.
         */
        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setSandboxEnabled(boolean sandboxEnabled) {
            this.sandboxEnabled = sandboxEnabled;
            return this;
        }

        public Builder setVerifyEnabled(boolean verifyEnabled) {
            this.verifyEnabled = verifyEnabled;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * Hands the settings to {@link AdjustTracker}; a later init replaces them.
         */
        public void init() {
            // Each call builds a fresh snapshot and replaces the tracker's settings, so one
            // builder can be changed and initialized again.
            AdjustTracker.INSTANCE.setSettings(new AdjustBilling(this));
        }
    }
}
