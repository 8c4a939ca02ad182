/*
 * Per-id lookup contract for availability, URL and title, plus listing a WallpaperCategory's ids.
 */
package com.brivirel.wallpapers;

import com.brivirel.wallpapers.data.WallpaperCategory;
import java.util.List;

public interface WallpaperSource {
    boolean isAvailable(int id);
    String getUrl(int id);
    String getTitle(int id);

    List<Integer> getIdsFor(WallpaperCategory wallpaper);
}
