// Stand-in for the myTarget SDK: the content of a native ad.
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

public class NativePromoBanner {

    private final String title;
    private final String description;
    private final String ctaText;
    private final String disclaimer;
    private final float rating;
    private final ImageData icon;
    private final ImageData image;

    public NativePromoBanner(String title, String description, String ctaText, String disclaimer,
                             float rating, ImageData icon, ImageData image) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.disclaimer = disclaimer;
        this.rating = rating;
        this.icon = icon;
        this.image = image;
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

    public String getDisclaimer() {
        return disclaimer;
    }

    public float getRating() {
        return rating;
    }

    public ImageData getIcon() {
        return icon;
    }

    public ImageData getImage() {
        return image;
    }
}
