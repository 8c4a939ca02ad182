package com.brivirel.crosspromo2;

import com.brivirel.helpmore.support.WebAppInterface;

import java.util.List;

/** Cross-Promo configuration class to init CrossPromo module */
public class CrossPromoConfig {
    /**
     * Final fields are fixed when the config is built. adSource, the app lists and showTitle are
     * not final but have no setters here.
     */
    private final String title;
    private final String subtitle;
    private final String buttonText;
    private final String placement;
    private final boolean cacheEnabled;
    private final int maxAds;
    private final String tag;
    private final String footer;
    private WebAppInterface adSource;
    private List<String> excludedApps;
    private boolean showTitle;
    private List<String> includedApps;
    private final boolean houseAdsEnabled;

    /**
     * Copies every builder field, so later builder calls do not change a built config. The list
     * fields share the builder's list reference.
     */
    private CrossPromoConfig(Builder argBuilder) {
        cacheEnabled = argBuilder.cacheEnabled;
        buttonText = argBuilder.buttonText;
        subtitle = argBuilder.subtitle;
        title = argBuilder.title;
        placement = argBuilder.placement;
        maxAds = argBuilder.maxAds;
        tag = argBuilder.tag;
        footer = argBuilder.footer;
        adSource = argBuilder.adSource;
        excludedApps = argBuilder.excludedApps;
        showTitle = argBuilder.showTitle;
        includedApps = argBuilder.includedApps;
        houseAdsEnabled = argBuilder.houseAdsEnabled;
    }

    /** @return Title for cross Promo view */
    public String getTitle() {
        return title;
    }

    /** @return Subtitle for cross Promo view */
    public String getSubtitle() {
        return subtitle;
    }

    /** @return Placement name */
    public String getPlacement() {
        return placement;
    }

    /** @return True means we should cache Promo ads */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /** @return Maximum ads count */
    public int getMaxAds() {
        return maxAds;
    }

    /** @return Tag value */
    public String getTag() {
        return tag;
    }

    /** @return Footer text or empty string */
    public String getFooter() {
        return footer;
    }

    /** @return Source of the Ad list */
    public WebAppInterface getAdSource() {
        return adSource;
    }

    /** @return A boolean whether to show a title or not */
    public boolean isShowTitle() {
        return showTitle;
    }

    /** @return Base URL of the help pages, given as the subtitle */
    public String getBaseUrl() {
        return subtitle;
    }

    /** @return URL of the house-ads config, given as the button text */
    public String getHouseAdsUrl() {
        return buttonText;
    }

    /** @return True means the house-ads config is downloaded */
    public boolean isHouseAdsEnabled() {
        return houseAdsEnabled;
    }

    /** @return True when the device is online */
    public boolean isConnected() {
        return CrossPromo.isConnected();
    }

    /** @return List of excluded apps */
    public List<String> getExcludedApps() {
        // Returns the stored list reference, not a copy. It may be null.
        return excludedApps;
    }

    /** This class is using to create a CrossPromoConfig by chain notation */
    public static class Builder {
        /**
         * title, subtitle and buttonText stay null unless they are set.
         */
        private String title;
        private String subtitle;
        private String buttonText;
        /**
         * Defaults when no setter is called: placement help_more, caching off, maxAds -1, tag and
         * footer empty, title shown, house ads on.
         */
        private String placement = "help_more";
        private boolean cacheEnabled = false;
        private int maxAds = -1;
        private String tag = "";
        private String footer = "";
        private WebAppInterface adSource;
        private List<String> excludedApps;
        private boolean showTitle = true;
        private List<String> includedApps;
        private boolean houseAdsEnabled = true;

        /** Sets the title for cross Promo view */
        public Builder setTitle(String argTitle) {
            title = argTitle;
            return this;
        }
        /** Sets the subtitle: the base URL of the help pages */
        public Builder setSubtitle(String argSubtitle) {
            subtitle = argSubtitle;
            return this;
        }
        /** Sets the button text: the URL of the house-ads config */
        public Builder setButtonText(String argButtonText) {
            buttonText = argButtonText;
            return this;
        }
        /**
         * Enable/Disable caching of Promo list
         * @param argCacheEnabled true - ads will be cached
         * @return
         *        this builder
         */
        public Builder setCacheEnabled(boolean argCacheEnabled) {
            cacheEnabled = argCacheEnabled;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * build several configs.
         */
        public CrossPromoConfig build() {
            return new CrossPromoConfig(this);
        }
    }
}
