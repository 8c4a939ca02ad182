/*
 * Holds the global advertising settings as seven fields whose initializers are the defaults used
 * when the JSON leaves a key out. GlobalConfigBuilder is the only way to create an instance:
 * GlobalConfigDeserializer fills one from JSON, and GlobalConfigRepository uses an unfilled one as
 * its starting value. The getters return the fields directly, and equals and hashCode cover every
 * field.
 */
package com.ads.config.global;

import io.reactivex.Observable;

/**
 * The current GlobalConfig provided by the {@link GlobalConfigRepository}.
 */
public class GlobalConfigImpl implements GlobalConfig {

    /**
     * Location, viewability and bidding default to on; redirect prevention, webview data and
     * consent default to off.
     */
    private boolean location = true;
    private boolean viewability = true;
    private boolean bidding = true;
    private boolean preventAutoRedirect = false;
    /**
     * In milliseconds, because the deserializer multiplies the JSON's seconds by 1000; 10000
     * matches 10 in the JSON.
     */
    private long preventAutoRedirectDelay = 10000L;
    private boolean autoRedirectWebViewData = false;
    private boolean shouldShowConsent = false;

    /**
     * Private so that instances come only from GlobalConfigBuilder.
     */
    private GlobalConfigImpl() {
    }

    @Override
    public boolean isLocationEnabled() {
        return location;
    }

    @Override
    public boolean isViewabilityEnabled() {
        return viewability;
    }

    @Override
    public boolean isBiddingEnabled() {
        return bidding;
    }

    @Override
    public boolean isPreventAutoRedirect() {
        return preventAutoRedirect;
    }

    @Override
    public long getPreventAutoRedirectDelay() {
        return preventAutoRedirectDelay;
    }

    @Override
    public boolean isAutoRedirectWebViewData() {
        return autoRedirectWebViewData;
    }

    @Override
    public boolean isShouldShowConsent() {
        return shouldShowConsent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never compares equal.
        if (o == null || getClass() != o.getClass()) return false;

        GlobalConfigImpl that = (GlobalConfigImpl) o;

        if (location != that.location) return false;
        if (viewability != that.viewability) return false;
        if (bidding != that.bidding) return false;
        if (preventAutoRedirect != that.preventAutoRedirect) return false;
        if (preventAutoRedirectDelay != that.preventAutoRedirectDelay) return false;
        if (autoRedirectWebViewData != that.autoRedirectWebViewData) return false;
        return shouldShowConsent == that.shouldShowConsent;
    }

    @Override
    public int hashCode() {
        int result = (location ? 1 : 0);
        result = 31 * result + (viewability ? 1 : 0);
        result = 31 * result + (bidding ? 1 : 0);
        result = 31 * result + (preventAutoRedirect ? 1 : 0);
        // Folds the long delay into an int the same way Long.hashCode does; 10000 has no high
        // bits, so this term is 10000.
        result = 31 * result + (int) (preventAutoRedirectDelay ^ (preventAutoRedirectDelay >>> 32));
        result = 31 * result + (autoRedirectWebViewData ? 1 : 0);
        result = 31 * result + (shouldShowConsent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GlobalConfigImpl{");
        sb.append("location=").append(location);
        sb.append(", viewability=").append(viewability);
        sb.append(", bidding=").append(bidding);
        sb.append(", preventAutoRedirect=").append(preventAutoRedirect);
        sb.append(", preventAutoRedirectDelay=").append(preventAutoRedirectDelay);
        sb.append(", autoRedirectWebViewData=").append(autoRedirectWebViewData);
        sb.append(", shouldShowConsent=").append(shouldShowConsent);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Observable<Integer> getUpdates() {
        return null;
    }

    static class GlobalConfigBuilder {
        /**
         * The one instance that each setter changes and that build returns.
         */
        private GlobalConfigImpl config;

        GlobalConfigBuilder() {
            this.config = new GlobalConfigImpl();
        }

        GlobalConfigBuilder setLocation(boolean location) {
            config.location = location;
            return this;
        }

        GlobalConfigBuilder setViewability(boolean viewability) {
            config.viewability = viewability;
            return this;
        }

        GlobalConfigBuilder setBidding(boolean bidding) {
            config.bidding = bidding;
            return this;
        }

        GlobalConfigBuilder setPreventAutoRedirect(boolean preventAutoRedirect) {
            config.preventAutoRedirect = preventAutoRedirect;
            return this;
        }

        GlobalConfigBuilder setPreventAutoRedirectDelay(long preventAutoRedirectDelay) {
            config.preventAutoRedirectDelay = preventAutoRedirectDelay;
            return this;
        }

        GlobalConfigBuilder setAutoRedirectWebViewData(boolean autoRedirectWebViewData) {
            config.autoRedirectWebViewData = autoRedirectWebViewData;
            return this;
        }

        GlobalConfigBuilder setShouldShowConsent(boolean shouldShowConsent) {
            config.shouldShowConsent = shouldShowConsent;
            return this;
        }

        /**
         * Hands back the builder's own instance rather than a copy, so later setter calls on this
         * builder also change it.
         */
        public GlobalConfigImpl build() {
            return config;
        }
    }
}
