/*
 * Creates a WallpaperJob for the tag SetWallpaperJob, the one scheduleWallpaper uses, and returns
 * null for any other tag.
 */
package com.brivirel.wallpapers.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class WallpaperJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "SetWallpaperJob":
                return new WallpaperJob();
            default:
                return null;
        }
    }
}
