/*
 * Exposes an id and a list of layer strings through getters only; no code here assigns either
 * field.
 */
package com.brivirel.wallpapers.data;

import android.support.annotation.Keep;

import java.util.List;

@SuppressWarnings("unused")
@Keep
public class ParallaxWallpaperData {

    private String id;

    private List<String> layers;

    public String getId() {
        return id;
    }

    public List<String> getLayers() {
        return layers;
    }
}
