package com.brivirel.wallpapers.job;

import com.evernote.android.job.c_2;
import com.evernote.android.job.f;

public class RandomWallpaperJobCreator implements f {

    @Override
    public c_2 a(String tag) {
        // The tag must match the one used in scheduleRandom. Any other tag returns null.
        switch (tag) {
            case "SetRandomWallpaperJob":
                return new RandomWallpaperJob();
            default:
                return null;
        }
    }
}
