/*
 * Carries the two mediation tokens. A Builder collects them and build copies them into an
 * immutable config; nothing is validated, so a token that was never set stays null.
 */
package com.brivirel.ads.advertiser;

/**
 * The app's tokens for the ad mediation, handed to {@code Optimizer.initialize}.
 */
public final class AdvertiserConfig {

    private final String primaryToken;
    private final String secondaryToken;

    /**
     * Values are copied at build time, so changing the builder afterwards leaves configs already
     * built as they were.
     */
    private AdvertiserConfig(Builder builder) {
        primaryToken = builder.primaryToken;
        secondaryToken = builder.secondaryToken;
    }

    @Override
    public String toString() {
        return "AdvertiserConfig{primaryToken=" + primaryToken + ", secondaryToken=" + secondaryToken + '}';
    }

    public static final class Builder {
        private String primaryToken;
        private String secondaryToken;

        /**
         * Setters return the same builder for chaining, and a second call replaces the earlier
         * value.
         */
        public Builder setPrimaryToken(String primaryToken) {
            this.primaryToken = primaryToken;
            return this;
        }

        public Builder setSecondaryToken(String secondaryToken) {
            this.secondaryToken = secondaryToken;
            return this;
        }

        public AdvertiserConfig build() {
            return new AdvertiserConfig(this);
        }
    }
}
