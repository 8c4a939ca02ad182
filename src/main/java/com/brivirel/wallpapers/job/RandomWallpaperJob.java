package com.brivirel.wallpapers.job;

import android.content.Context;
import android.preference.PreferenceManager;

import b.f_2;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver;
import com.evernote.android.job.c_2;
import com.evernote.android.job.i;
import com.evernote.android.job.m;

import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;

public class RandomWallpaperJob extends c_2 {

    private Future<WallpapersCollection> collectionFuture;

    private f_2<PremiumPrefs> premiumProvider = DependencyProvider.inject(PremiumPrefs.class);

    public static void scheduleFromPreferences(Context context) {
        // Parallax defaults to on when the preference was never set.
        scheduleRandom(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_parallax", true));
    }

    public static void scheduleRandom(boolean parallax) {
        i.a().b("SetRandomWallpaperJob");
        com.evernote.android.job.a.a.b_2 extras = new com.evernote.android.job.a.a.b_2();
        extras.a("parallax", parallax);
        new m.b_2("SetRandomWallpaperJob")
                .a(extras)
                .a()
                .b()
                .D();
    }

    @Override
    protected c_2.b_2 a(c_2.a_2 params) {

        boolean parallax = params.d().b("parallax", false);

        try {
            collectionFuture = WallpapersRepository.getInstance().fetchFullList(i())
                    .e()
                    .a();

            WallpapersCollection collection = collectionFuture.get();

            // A null collection, or one with an error or no categories, is broadcast as a failure
            // without scheduling.
            if (collection != null && collection.hasData()) {
                // Can be null when no drawn image qualifies. The null is still passed on as the
                // URL.
                String randomImageUrl = pickRandomFreeUrl(collection);
                WallpaperJob.scheduleWallpaper(randomImageUrl, parallax, false);
            } else {
                WallpaperSetResultReceiver.broadcastResult(i(), false);
            }
        } catch (Exception e) {
            // Errors are only logged. No result broadcast is sent, and the job still returns
            // SUCCESS.
            d.a.a_2.c(e.getMessage(), e);
        }

        return c_2.b_2.SUCCESS;
    }

    /**
     * Cancels a still running collection download.
     */
    @Override
    protected void a() {
        // cancel(false) does not interrupt a fetch already running. The field is cleared only when
        // a cancel was attempted.
        if (collectionFuture != null && !collectionFuture.isCancelled() && !collectionFuture.isDone()) {
            collectionFuture.cancel(false);
            collectionFuture = null;
        }

        super.a();
    }

    private String pickRandomFreeUrl(WallpapersCollection collection) {
        // The preference stores a position as a string. The default is the R.string.recent id as
        // text, and any value of 17 or more falls back to RECENT. Non-numeric text throws.
        WallpaperCategory category = WallpaperCategory.fromIndex(
                Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(i())
                        .getString(i().getString(R.string.pref_category_key), String.valueOf(R.string.recent))));

        List<Integer> images = collection.getCategoryItems(category.responseName);

        if (images != null && !images.isEmpty()) {
            // At most images.size() random draws, with repeats possible. A qualifying image can
            // therefore be missed, giving null.
            for (int i = 0; i < images.size(); i++) {
                int nextRandom = new Random().nextInt(images.size());
                int index = images.get(nextRandom);
                if (collection.isFree(index) || (Boolean) premiumProvider.a().a().a()) {
                    return collection.getFullImgUrl(index);
                }
            }
        }

        return null;
    }
}
