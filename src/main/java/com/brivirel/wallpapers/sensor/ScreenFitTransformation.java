/*
 * Glide center-crop that never crops to a target smaller than the screen; the screen size is read
 * at construction and re-read only when updateScreenSize is called.
 */
package com.brivirel.wallpapers.sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ScreenFitTransformation extends CenterCrop {

    private Pair<Integer, Integer> screenSize;

    public ScreenFitTransformation(Context context) {
        super();
        screenSize = ScreenUtils.getScreenSize(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each dimension is raised to at least the cached screen size; e.g. a 1080x1920 screen and
        // a 540x960 request crop to 1080x1920.
        return super.transform(pool, toTransform, Math.max(screenSize.first, outWidth),
                Math.max(screenSize.second, outHeight));
    }

    public void updateScreenSize(Context context) {
        screenSize = ScreenUtils.getScreenSize(context);
    }
}
