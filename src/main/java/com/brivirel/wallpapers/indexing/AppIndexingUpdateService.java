/*
 * Rebuilds the Firebase app index in the background as a JobIntentService: start enqueues work,
 * and onHandleWork loads wallpaper tags and passes them to AppIndexer.updateIndex. Tags come from
 * the repository cache when it holds any, otherwise from a blocking read.
 */
package com.brivirel.wallpapers.indexing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.SparseArray;

import com.brivirel.wallpapers.network.WallpapersRepository;

import java.util.List;
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * Update index data
 */
public class AppIndexingUpdateService extends JobIntentService {

    /**
     * Volatile because onHandleWork and onStopCurrentWork may run on different threads.
     */
    private volatile Future<SparseArray<List<String>>> indexFuture;

    public static void start(Context context) {
        Intent intent = new Intent();
        enqueueWork(context, AppIndexingUpdateService.class, 30666, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Timber.d("Index updating...");
        SparseArray<List<String>> index = loadIndexData();
        AppIndexer indexer = new AppIndexer();
        indexer.updateIndex(index);
    }

    @Override
    public boolean onStopCurrentWork() {
        Future<SparseArray<List<String>>> future = indexFuture;
        if (future == null || future.isCancelled() || future.isDone()) {
            return false;
        }
        // cancel(false) does not interrupt the read; returning true asks JobIntentService to
        // reschedule the work.
        future.cancel(false);
        indexFuture = null;
        return true;
    }

    private SparseArray<List<String>> loadIndexData() {
        SparseArray<List<String>> tags = WallpapersRepository.getInstance().getCachedTags();
        if (tags != null && tags.size() > 0) {
            return tags;
        }

        try {
            indexFuture = WallpapersRepository.getInstance().readTags(this).toBlocking().toFuture();
            return indexFuture.get();
        } catch (Exception e) {
            // ignore any reading list exception to proceed with index updating process
            indexFuture = null;
            // A null result makes updateIndex clear the index and add nothing.
            return null;
        }
    }
}
