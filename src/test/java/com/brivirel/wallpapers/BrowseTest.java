package com.brivirel.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import com.google.firebase.appindexing.FirebaseUserActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowseTest.StandInApp.class)
public class BrowseTest {

    /**
     * The app, with the stand-in servers up before its start runs, and the manifest's content
     * providers started before it as Android starts them (Robolectric would on their first use).
     */
    public static class StandInApp extends App {
        @Override
        public void onCreate() {
            StandInServer.start();
            try {
                for (ProviderInfo provider : getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    getContentResolver().acquireContentProviderClient(provider.authority).close();
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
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
        List<?> viewed = ReflectionHelpers.getField(FirebaseUserActions.getInstance(), "started");
        viewed.clear();
        AdConfigActivity activity = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        assertEquals(activity.getString(R.string.recent),
                ((TextView) drawer.getAdapter().getView(0, null, drawer)).getText().toString());

        // the first row, Recent, opens with the twelve wallpapers of the stand-in's list
        await(() -> pagerSize(activity) == 12 && currentPreviewShown(activity));
        View badge = activity.findViewById(R.id.premium_badge);
        assertEquals(View.GONE, badge.getVisibility());
        // the first page, the newest wallpaper, is indexed as viewed once it has been on screen for 3 s
        await(() -> viewed.stream().anyMatch(action -> action.toString().endsWith("/w/12")));

        // the setter panel opens above the bottom banner, and its unchecked radio shows on the dark panel
        View panel = activity.findViewById(R.id.set_wallpaper_options);
        int banner = activity.getResources().getDimensionPixelSize(R.dimen.advertiser_banner_height);
        assertTrue(panel.getBottom() + banner <= ((View) panel.getParent()).getHeight());
        TypedArray unchecked = activity.findViewById(R.id.use_no_parallax).getContext()
                .obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
        assertTrue(Color.luminance(unchecked.getColor(0, Color.BLACK)) > 0.5f);

        // 3D starts with the one premium wallpaper, which is locked
        NavigationDrawerFragment navigation = (NavigationDrawerFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        viewed.clear();
        navigation.notifyItemSelected(rowOf(drawer, WallpaperCategory.THREED));
        await(() -> pagerSize(activity) == 2);
        View lockedBadge = activity.findViewById(R.id.premium_badge);
        await(() -> lockedBadge.getVisibility() == View.VISIBLE);
        // a category opened with its ids loaded indexes its first page too
        await(() -> !viewed.isEmpty());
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

    @Test
    public void failedShortListLeavesTheFullList() throws Exception {
        StandInServer server = StandInServer.start();
        server.handle("wallpapers-api.example/api/lists/rwandr", request -> {
            if (!request.query.contains("short=1")) {
                return false;
            }
            request.respond(500, "{}");
            return true;
        });
        List<Throwable> errors = new ArrayList<>();
        WallpapersRepository.getInstance().getFullListSubject().subscribe(list -> {
            if (!list.hasData()) {
                errors.add(list.getException());
            }
        });
        AdConfigActivity activity = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        await(() -> pagerSize(activity) == 12
                && server.requests().stream().anyMatch(request -> String.valueOf(request.query).contains("short=1")));
        // the short list's cache is read after its failure
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(Collections.emptyList(), errors);
    }

    public static int rowOf(ListView drawer, WallpaperCategory category) {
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
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
