/*
 * Reports a Firebase view action for a wallpaper once its page has been shown and its image loaded
 * for 3 seconds, and ends that action when the page changes or stop is called. showPage,
 * onWallpaperLoading and onWallpaperLoaded update the state. A Handler message fires trackStart
 * after the delay, and cancelTrack drops any pending message. loadedIds remembers which ids have
 * loaded, so returning to a loaded page starts the timer at once. start replays the current page
 * so the timer begins anew.
 */
package com.brivirel.wallpapers.indexing;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brivirel.wallpapers.network.WallpapersRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Tracking of wallpaper view
 */
public class ViewTimeTracker implements Handler.Callback {

    private AppIndexer indexer;
    private int wallpaperId;
    private boolean loaded;
    private String tags;
    private Set<Integer> loadedIds;

    private Handler handler;
    private boolean tracking;

    public ViewTimeTracker() {
        indexer = new AppIndexer();
        loadedIds = new HashSet<>();
        handler = new Handler(this);
    }

    public void start() {
        Timber.d("onStart");
        if (wallpaperId <= 0) {
            return;
        }

        // Copies are needed because resetState clears the fields, and showPage would otherwise
        // return early on an unchanged id.
        int wallpaperId = this.wallpaperId;
        boolean loaded = this.loaded;
        resetState();

        showPage(wallpaperId);

        if (loaded) {
            onWallpaperLoaded(wallpaperId);
        }
    }

    public void stop() {
        Timber.d("onStop");
        cancelTrack();
        if (wallpaperId <= 0 || !tracking) {
            return;
        }
        trackEnd();
    }

    public void showPage(int newWallpaperId) {
        Timber.d("notifyWallpaperPageShowed : %d", newWallpaperId);
        if (wallpaperId == newWallpaperId) {
            return;
        }

        // if action is tracking for previous ID
        cancelTrack();
        // The previous action is ended only if its 3-second timer had already fired.
        if (wallpaperId > 0 && tracking) {
            trackEnd();
        }

        wallpaperId = newWallpaperId;
        loaded = false;
        tracking = false;

        if (loadedIds.contains(wallpaperId)) {
            onWallpaperLoaded(wallpaperId);
        }
    }

    public void onWallpaperLoaded(int wallpaperId) {
        Timber.d("notifyWallpaperLoaded : %d", wallpaperId);
        loadedIds.add(wallpaperId);
        // Loads for other pages are only recorded, and a page that is already tracking is not
        // rescheduled.
        if (this.wallpaperId != wallpaperId || tracking) {
            return;
        }

        loaded = true;
        scheduleTrack();
    }


    public void onWallpaperLoading(int wallpaperId) {
        Timber.d("notifyWallpaperLoading : %d", wallpaperId);
        loadedIds.remove(wallpaperId);
    }

    private void scheduleTrack() {
        // wallpaper is visible for 3 seconds - track it
        cancelTrack();
        // The message code 0 is unused; handleMessage ignores the message content.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void cancelTrack() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (wallpaperId <= 0) {
            // wallpaper was changed before timeout was come
            return true;
        }

        trackStart();
        return true;
    }

    private void trackStart() {
        Timber.d("trackStart : %d", wallpaperId);
        tracking = true;
        loadTags();

        // tracking stays true even when no tags are found and no action starts.
        if (TextUtils.isEmpty(tags)) {
            Timber.d("wallpaper tags : null");
        } else {
            Timber.d("wallpaper tags : " + tags);
            indexer.startViewAction(tags, wallpaperId);
        }
    }

    private void trackEnd() {
        Timber.d("trackEnd : %d", wallpaperId);
        if (!tracking) {
            return;
        }

        // tags is null when trackStart found none, so one fresh lookup is tried before giving up.
        if (tags == null) {
            loadTags();
            if (tags == null) {
                return;
            }
        }
        indexer.endViewAction(tags, wallpaperId);
    }

    private void resetState() {
        wallpaperId = 0;
        loaded = false;
        tags = null;
        tracking = false;
    }

    private void loadTags() {
        tags = null;
        SparseArray<List<String>> wallTags = WallpapersRepository.getInstance().getCachedTags();
        if (wallTags == null) {
            return;
        }
        // SparseArray.get returns null for an id with no entry.
        List<String> list = wallTags.get(wallpaperId);
        if (list == null) {
            return;
        }
        tags = indexer.joinTags(list);
    }

}
