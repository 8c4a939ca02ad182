package com.brivirel.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.android.support.Endpoints;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.fragment.NavigationDrawerFragment;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.view.WallpaperPreviewLayout;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowseTest.StandInApp.class)
public class BrowseTest {

    /** The app, with the stand-in servers up before its start runs. */
    public static class StandInApp extends App {
        @Override
        public void onCreate() {
            StandInServer.start();
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the repository lives as long as the process: each test starts with none loaded
        Field instance = WallpapersRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        Glide.tearDown();
    }

    @Test
    public void drawerCategoryShowsItsWallpapersAndLocksThePremiumOne() throws Exception {
        AdConfigActivity activity = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        assertEquals(activity.getString(R.string.recent),
                ((TextView) drawer.getAdapter().getView(0, null, drawer)).getText().toString());

        // the first row, Recent, opens with the twelve wallpapers of the stand-in's list
        await(() -> pagerSize(activity) == 12 && currentPreviewShown(activity));
        View badge = activity.findViewById(R.id.premium_badge);
        assertEquals(View.GONE, badge.getVisibility());

        // 3D starts with the one premium wallpaper, which is locked
        NavigationDrawerFragment navigation = (NavigationDrawerFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigation.notifyItemSelected(rowOf(drawer, WallpaperCategory.THREED));
        await(() -> pagerSize(activity) == 2);
        View lockedBadge = activity.findViewById(R.id.premium_badge);
        await(() -> lockedBadge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void serverDownShowsTheErrorThenLoadsWhenTheNetworkIsBack() throws Exception {
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        AdConfigActivity activity = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        View error = activity.findViewById(R.id.set_error_placeholder);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, pagerSize(activity));

        StandInServer.start();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> pagerSize(activity) == 12);
        assertEquals(View.GONE, error.getVisibility());
    }

    private static int rowOf(ListView drawer, WallpaperCategory category) {
        for (int row = 0; row < drawer.getAdapter().getCount(); row++) {
            if (drawer.getAdapter().getItem(row) == category) {
                return row;
            }
        }
        throw new AssertionError(category + " is not in the drawer");
    }

    private static int pagerSize(AdConfigActivity activity) {
        ViewPager pager = activity.findViewById(R.id.wallpapers_pager);
        return pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    static boolean currentPreviewShown(AdConfigActivity activity) {
        ViewPager pager = activity.findViewById(R.id.wallpapers_pager);
        View page = pager.findViewWithTag(pager.getCurrentItem());
        return page instanceof WallpaperPreviewLayout
                && ((WallpaperPreviewLayout) page).getPreview().getDrawable() != null;
    }

    /**
     * Runs the main looper, with its clock, until condition holds, for at most about 10 s of real
     * time (Robolectric's clock moves only with the looper, so the loop counts its sleeps).
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
