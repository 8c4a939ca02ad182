package com.brivirel.wallpapers.indexing;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * App indexing behavior is implemented in this class:
 * 1) Start/stop indexing wallpaper data.
 * 2) Update app index
 * <p>
 * Main principles of processing entity is available from code below.
 * Indexable is real object that is going to be indexed (to be searchable by Google and opened by a link in a search result).
 * Action is an event/state in the app for indexable object (for example 'user is viewing wallpaper').
 * a) Start Action for Indexable - App is in the state
 * ->1) Create Action data: Indexable is defined by keywords and url
 * ->2) Start Action via calling FirebaseUserActions
 * b) Finish Action for Indexable - App finished its showing
 * ->1) Create Action data: Indexable is defined by keywords and url
 * ->2) End Action via calling FirebaseUserActions
 * c) Index Indexable:
 * ->1) Create Indexable data: Indexable is defined by name, keywords and url
 * ->2) Update Index via calling FirebaseAppIndex
 */
public class AppIndexer {

    public void startViewAction(String tags, int wallpaperId) {
        FirebaseUserActions.getInstance().start(buildViewAction(tags, wallpaperId));
    }

    public void endViewAction(String tags, int wallpaperId) {
        FirebaseUserActions.getInstance().end(buildViewAction(tags, wallpaperId));
    }

    /**
     * ["sea", "sky"] gives "sea, sky"; an empty list gives an empty string.
     */
    public String joinTags(List<String> tags) {
        StringBuilder sb = new StringBuilder();
        for (String s : tags) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(s);
        }
        return sb.toString();
    }

    private Action buildViewAction(String tags, int wallpaperId) {
        return new Action.Builder("ViewAction")
                .setObject(tags, DeepLinkUtils.buildWallpaperUrl(wallpaperId))
                .build();
    }


    public void updateIndex(SparseArray<List<String>> tags) {
        try {
            // This runs before the empty check, so it happens even when there is nothing to add.
            FirebaseAppIndex.getInstance().removeAll();
            Timber.d("updateIndex");

            if (tags == null || tags.size() == 0) {
                return;
            }

            // A null tag list in the array throws inside this loop; the catch below logs it and no
            // batch is sent.
            List<Indexable> indexables = new LinkedList<>();
            for (int i = 0; i < tags.size(); i++) {
                int wallpaperId = tags.keyAt(i);
                List<String> tagsList = tags.valueAt(i);
                String searchTags = joinTags(tagsList);
                String[] categories = new String[tagsList.size()];
                Indexable indexable = new Indexable.Builder()
                        .setName(searchTags)
                        .setKeywords(tagsList.toArray(categories))
                        .setUrl(DeepLinkUtils.buildWallpaperUrl(wallpaperId))
                        .build();

                indexables.add(indexable);
            }
            if (indexables.size() > 0) {
                // With 250 entries there are 2 full batches (0–100, 100–200) and a tail of 50
                // (200–250). Exactly 200 entries leave no tail.
                final int BATCH_SIZE = 100;
                // The same array object is passed for every full batch. Its length matches the
                // sublist length, so toArray fills it rather than allocating a new one.
                Indexable[] array = new Indexable[BATCH_SIZE];
                int batches = indexables.size() / array.length;
                for (int i = 0; i < batches; i++) {
                    int start = array.length * i;
                    int stop = array.length * (i + 1);
                    indexBatch(indexables, array, start, stop);
                }
                int remaining = indexables.size() - (batches * array.length);
                if (remaining > 0) {
                    int start = indexables.size() - remaining;
                    // The tail array is sized to remaining so toArray returns it with no trailing
                    // null slot.
                    indexBatch(indexables, new Indexable[remaining], start, indexables.size());
                }
            }
        } catch (Exception e) {
            // ignore any exception to proceed with index updating process
            Timber.w("Index updating is failed", e);
        }
    }

    private void indexBatch(List<Indexable> indexables, Indexable[] array, int from, int to) {
        Indexable[] batch = indexables.subList(from, to).toArray(array);
        FirebaseAppIndex.getInstance().update(batch)
                .addOnCompleteListener(AppIndexer::logIndexResult);
    }

    /**
     * Only a failure that carries a non-null exception is logged; success produces no output.
     */
    private static void logIndexResult(Task<Void> task) {
        if (task.isSuccessful()) {
            task.getResult();
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                Timber.d(exception);
            }
        }
    }

    public void requestIndexUpdate(Context context) {
        Timber.d("requestIndexUpdate");
        AppIndexingUpdateService.start(context);
    }
}
