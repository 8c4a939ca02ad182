/*
 * Creates a RandomWallpaperJob for the tag SetRandomWallpaperJob, the one scheduleRandom uses, and
 * returns null for every other tag.
 */
package com.brivirel.wallpapers.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class RandomWallpaperJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "SetRandomWallpaperJob":
                return new RandomWallpaperJob();
            default:
                return null;
        }
    }
}
