/*
 * Callbacks from BitmapTarget and ChangeWallReceiver into the wallpaper engine.
 */
package com.brivirel.wallpapers.livewallpaper;

import android.graphics.Bitmap;

public interface WallpaperListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onFailure();

    void onChangeRequested();
}
