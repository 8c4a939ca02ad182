/*
 * Contract exposing a current WallpaperCategory, a setter for selected ids, and a refresh hook.
 */
package com.brivirel.wallpapers;

import com.brivirel.wallpapers.data.WallpaperCategory;
import java.util.List;

public interface WallpaperCallback {
    WallpaperCategory getWallpaper();
    void setSelectedIds(List<Integer> ids);
    void refresh();
}
