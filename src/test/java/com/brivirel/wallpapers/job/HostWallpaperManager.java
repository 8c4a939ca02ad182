package com.brivirel.wallpapers.job;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The system's wallpaper service as the app meets it: size hints like a launcher's for a 320 x 480
 * screen (as high, twice as wide), no live wallpaper set, and the bitmap last set. It replaces
 * Robolectric 4.18.1's own wallpaper-manager shadow, which cannot load on SDK 35 (it names
 * android.app.wallpaper.WallpaperDescription, a class of SDK 36).
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

    private Bitmap wallpaper;

    /**
     * The bitmap last set as the wallpaper through context's wallpaper manager, or null.
     */
    public static Bitmap wallpaperOf(Context context) {
        HostWallpaperManager manager = Shadow.extract(WallpaperManager.getInstance(context));
        return manager.wallpaper;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return 640;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return 480;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = bitmap;
        return 1;
    }
}
