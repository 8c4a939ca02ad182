/*
 * Tests that a wallpaper preview locked behind a rewarded video opens once the video has played.
 * setUp runs BrowseTest's setup, then clears Optimizer's singleton, initializes it again and waits
 * until it is ready, so that the ad config is loaded before the activity starts. The test pages
 * through the pager until a page shows watchAdBtn, clicks it, builds the MoPubActivity that the
 * click started, advances the clock by the video's length and closes it. It then checks that the
 * preview shows and the lock has gone.
 */
package com.brivirel.wallpapers;

import static com.brivirel.wallpapers.BrowseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdvertiserConfig;
import com.brivirel.wallpapers.view.WallpaperPreviewLayout;
import com.mopub.mobileads.MoPubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowseTest.StandInApp.class)
public class RewardedUnlockTest {

    /**
     * Used only for its setUp and tearDown, which start StandInServer, clear the wallpaper
     * repository and restore the endpoint.
     */
    private final BrowseTest browse = new BrowseTest();

    @Before
    public void setUp() throws Exception {
        browse.setUp();
        // the ads' config lives as long as the process: start it afresh as App does
        Field optimizer = Optimizer.class.getDeclaredField("instance");
        optimizer.setAccessible(true);
        // Without clearing the singleton, initialize would leave the config from an earlier test
        // in the process.
        optimizer.set(null, null);
        Optimizer.initialize(App.getInstance(), "https://config.example/uploads/optimizer-config.json",
                "OptimizerConfig.json", new AdvertiserConfig.Builder().build());
        // Runs the main looper until the config has loaded, and fails after the await limit.
        await(() -> Optimizer.getInstance().isReady());
    }

    @After
    public void tearDown() { browse.tearDown(); }

    @Test
    public void watchedVideoUnlocksTheLockedPreview() throws Exception {
        AdConfigActivity activity = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.wallpapers_pager);
        // The list is loaded once the pager has 12 pages.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 12);

        // page through until the rewarded lock covers one of the previews
        WallpaperPreviewLayout locked = null;
        // Stops at the first page whose layout holds watchAdBtn, and gives up after the 12 pages.
        for (int page = 0; locked == null && page < 12; page++) {
            pager.setCurrentItem(page, false);
            // Runs the work due after the page change, so that the page's view and any lock are in
            // place before it is searched by tag.
            shadowOf(Looper.getMainLooper()).idle();
            View view = pager.findViewWithTag(page);
            if (view instanceof WallpaperPreviewLayout && view.findViewById(R.id.watchAdBtn) != null) {
                locked = (WallpaperPreviewLayout) view;
            }
        }
        // Copied into a variable assigned once, so the lambda passed to await further down may
        // capture it.
        WallpaperPreviewLayout layout = locked;
        assertNotNull("no page is locked", layout);
        // While locked, the preview image is hidden.
        assertEquals(View.GONE, layout.getPreview().getVisibility());

        // the video opens full screen and grants its reward once it has played to the end
        layout.findViewById(R.id.watchAdBtn).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoPubActivity.class.getName(), video.getComponent().getClassName());
        ActivityController<MoPubActivity> screen = Robolectric.buildActivity(MoPubActivity.class, video).setup();
        // Advances Robolectric's clock by the whole video length, so that playback reaches its end
        // before the screen is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MoPubActivity.VIDEO_DURATION_MILLIS));
        screen.pause().stop().destroy();

        assertEquals(View.VISIBLE, layout.getPreview().getVisibility());
        assertNull(layout.findViewById(R.id.watchAdBtn));
        // The lock's views are removed from the container after the other changes, so await keeps
        // running the looper until none are left.
        await(() -> layout.getLockContainer().getChildCount() == 0);
    }
}
