/*
 * Builds the deep-link URL for a wallpaper id and parses the id back out of an incoming intent.
 * Parsing returns 0 when there is no data, when the host differs from the firebase_deeplink_host
 * string, or when the last path segment is missing or not numeric.
 */
package com.brivirel.wallpapers.indexing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivirel.wallpapers.R;

public class DeepLinkUtils {

    public static String buildWallpaperUrl(int wallpaperId) {
        return "https://wallpapers.example/w/" + wallpaperId;
    }

    /**
     * @return wallpaper id or 0 if there is no related deep link data
     */
    public static int parseWallpaperId(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return 0;
        }

        String host = uri.getHost();
        if (!context.getString(R.string.firebase_deeplink_host).equals(host)) {
            return 0;
        }

        String wallIdPath = uri.getLastPathSegment();
        if (wallIdPath == null) {
            return 0;
        }

        try {
            // For a path ending in /w/42 this returns 42.
            return Integer.valueOf(wallIdPath);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
