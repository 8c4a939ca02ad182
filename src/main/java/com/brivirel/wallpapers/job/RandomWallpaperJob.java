/*
 * Picks a random wallpaper from the full remote list and hands its URL to WallpaperJob.
 * scheduleRandom replaces any pending run with a new immediate one carrying the parallax flag.
 * onRunJob blocks on the download, chooses an image from the preferred category that is free or
 * allowed by premium status, and schedules the setting job. Failures are broadcast as an
 * unsuccessful result, and onCancel can abandon the pending download through the stored future.
 */
package com.brivirel.wallpapers.job;

import android.content.Context;
import android.preference.PreferenceManager;

import kotlin.Lazy;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;

import timber.log.Timber;

public class RandomWallpaperJob extends Job {

    /**
     * Kept in a field so onCancel can reach the download started in onRunJob.
     */
    private Future<WallpapersCollection> collectionFuture;

    private Lazy<PremiumPrefs> premiumProvider = DependencyProvider.inject(PremiumPrefs.class);

    public static void scheduleFromPreferences(Context context) {
        // Parallax defaults to true when the preference is unset.
        scheduleRandom(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_parallax", true));
    }

    public static void scheduleRandom(boolean parallax) {
        // Cancelling by tag first leaves at most one pending random job.
        JobManager.instance().cancelAllForTag("SetRandomWallpaperJob");
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putBoolean("parallax", parallax);
        new JobRequest.Builder("SetRandomWallpaperJob")
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {

        // A missing extra means no parallax, unlike the preference default of true.
        boolean parallax = params.getExtras().getBoolean("parallax", false);

        try {
            // Blocks this job thread until the repository emits; get below rethrows its errors,
            // which the catch turns into a failure broadcast.
            collectionFuture = WallpapersRepository.getInstance().fetchFullList(getContext())
                    .toBlocking()
                    .toFuture();

            WallpapersCollection collection = collectionFuture.get();

            if (collection != null && collection.hasData()) {
                // Can be null when no image qualifies. The null is still passed on as the URL.
                String randomImageUrl = pickRandomFreeUrl(collection);
                WallpaperJob.scheduleWallpaper(randomImageUrl, parallax, false);
            } else {
                WallpaperSetResultReceiver.broadcastResult(getContext(), false);
            }
        } catch (Exception e) {
            // Errors are logged and broadcast as a failure; the job still returns SUCCESS.
            Timber.e(e.getMessage(), e);
            WallpaperSetResultReceiver.broadcastResult(getContext(), false);
        }

        return Job.Result.SUCCESS;
    }

    /**
     * Cancels a still running collection download.
     */
    @Override
    protected void onCancel() {
        if (collectionFuture != null && !collectionFuture.isCancelled() && !collectionFuture.isDone()) {
            // Passing false lets a running computation finish rather than interrupting it.
            collectionFuture.cancel(false);
            collectionFuture = null;
        }

        super.onCancel();
    }

    private String pickRandomFreeUrl(WallpapersCollection collection) {
        // The preference stores a position as a string, by default pref_default_category_value;
        // any value of 17 or more falls back to RECENT. Non-numeric text throws.
        WallpaperCategory category = WallpaperCategory.fromIndex(
                Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getContext().getString(R.string.pref_category_key),
                                getContext().getString(R.string.pref_default_category_value))));

        // Categories at position 12 and above have a null response name, which is looked up as a
        // null key.
        List<Integer> images = collection.getCategoryItems(category.responseName);

        if (images != null && !images.isEmpty()) {
            // Every image is checked once, in random order. Null only when none qualifies.
            List<Integer> shuffled = new ArrayList<>(images);
            Collections.shuffle(shuffled, new Random());
            for (int i = 0; i < shuffled.size(); i++) {
                int index = shuffled.get(i);
                // Premium status is read for each candidate; for a premium user the first shuffled
                // image wins whether free or not.
                if (collection.isFree(index) || premiumProvider.getValue().getIsPremium().get()) {
                    return collection.getFullImgUrl(index);
                }
            }
        }

        return null;
    }
}
