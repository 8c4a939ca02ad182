// Stand-in for the PubNative library: one native ad of a request's answer.
package net.pubnative.library.request.model;

public class PubnativeAdModel {

    private final String title;
    private final String description;
    private final String ctaText;
    private final String iconUrl;
    private final String bannerUrl;
    private final String clickUrl;
    private final float rating;

    public PubnativeAdModel(String title, String description, String ctaText, String iconUrl,
                            String bannerUrl, String clickUrl, float rating) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.clickUrl = clickUrl;
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public float getRating() {
        return rating;
    }
}
