/*
 * Wraps the list of ParallaxWallpaperData entries exposed by a getter; nothing here assigns it.
 */
package com.brivirel.wallpapers.data;

import android.support.annotation.Keep;

import java.util.List;

@SuppressWarnings("unused")
@Keep
public class ParallaxWallpapersCollection {

    private List<ParallaxWallpaperData> imagesdata;

    public List<ParallaxWallpaperData> getImagesdata() {
        return imagesdata;
    }
}
