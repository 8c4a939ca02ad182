/*
 * Schedules WallpaperJob.scheduleWallpaper for an image URL taken from the loaded wallpapers list.
 * PendingJobs then runs the job while the main looper is idled, until WallpaperSetResultReceiver
 * reports a result. HostWallpaperManager replaces the system wallpaper service, so the bitmap that
 * was set can be read back.
 */
package com.brivirel.wallpapers.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Setting one wallpaper as the setter panel does: WallpaperJob.scheduleWallpaper with an image URL
 * of the wallpapers list, the result heard through WallpaperSetResultReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostWallpaperManager.class)
public class WallpaperJobTest {

    private Context context;
    private PendingJobs jobs;
    /**
     * Stays null until the receiver reports, which is what runUntil waits for; it then holds true
     * on success and false on failure.
     */
    private Boolean result;
    private String redUrl;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        jobs = PendingJobs.start(context);
        // Registered before any job is scheduled, so the result broadcast is not missed.
        new WallpaperSetResultReceiver(new WallpaperSetResultReceiver.ResultListener() {
            @Override
            public void onSuccess() {
                result = true;
            }

            @Override
            public void onFailure() {
                result = false;
            }
        }).register(context);
        // getFullImgUrl needs list data, so setUp waits until the full list is loaded.
        WallpapersRepository.getInstance().loadFullList(context);
        PendingJobs.idleUntil(() -> {
            WallpapersCollection list = WallpapersRepository.getInstance().getFullListSubject().getValue();
            return list != null && list.hasData();
        });
        // wallpaper 1 is a red one
        redUrl = WallpapersRepository.getInstance().getFullListSubject().getValue().getFullImgUrl(1);
    }

    @Test
    public void setsTheDownloadedImageAndReportsSuccess() throws Exception {
        WallpaperJob.scheduleWallpaper(redUrl, false, true);
        jobs.runUntil(() -> result != null);

        assertTrue(result);
        Bitmap wallpaper = HostWallpaperManager.wallpaperOf(context);
        // The centre pixel must match the colour expected for the red image.
        assertEquals(0xffc62828, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
    }

    @Test
    public void reportsFailureWhenTheImageIsMissing() throws Exception {
        // Asks for a file other than red.png; the job must report failure and no bitmap may be
        // set.
        WallpaperJob.scheduleWallpaper(redUrl.replace("red.png", "missing.png"), true, true);
        jobs.runUntil(() -> result != null);

        assertFalse(result);
        assertNull(HostWallpaperManager.wallpaperOf(context));
    }
}
