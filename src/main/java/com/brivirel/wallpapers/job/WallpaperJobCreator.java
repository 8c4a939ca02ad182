package com.brivirel.wallpapers.job;

import com.evernote.android.job.c_2;
import com.evernote.android.job.f;

public class WallpaperJobCreator implements f {

    @Override
    public c_2 a(String tag) {
        // The tag must match the one used in scheduleWallpaper. Any other tag returns null.
        switch (tag) {
            case "SetWallpaperJob":
                return new WallpaperJob();
            default:
                return null;
        }
    }
}
