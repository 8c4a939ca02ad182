/*
 * Runs HelpActivity under Robolectric to check three behaviours: its pager's pages, the help
 * WebView's cache mode across visits and locales, and the banner wall's list of ads. Each test
 * starts StandInServer and then calls startCrossPromo, which re-runs HelpPresenter.init. The await
 * helper pumps the main looper until an asynchronous result shows up. The default Locale and
 * Endpoints.PROPERTY are process-wide, so tearDown restores both after every test.
 */
package com.brivirel.wallpapers.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivirel.android.support.Endpoints;
import com.brivirel.crosspromo.ad.AdRecyclerAdapter;
import com.brivirel.crosspromo.ad.BannerWallFragment;
import com.brivirel.crosspromo2.CrossPromo;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.di.DependencyProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Captured when the test instance is built, before any test changes it, so tearDown can
     * restore it after the help test switches to US and then GERMANY.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        // Resets the endpoint property so one test's endpoint setting does not carry into the next
        // test.
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        Locale.setDefault(locale);
    }

    @Test
    public void opensWithHelpPageAndBannerWallAndDropsTheWallWhenNotReady() {
        StandInServer.start();
        // Comes after StandInServer.start(), so HelpPresenter.init runs with the server already
        // up.
        startCrossPromo();

        // setupActivity runs create, start and resume, so the pager adapter is filled when it is
        // read.
        ViewPager pager = Robolectric.setupActivity(HelpActivity.class).findViewById(R.id.help_more_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Help", "More"),
                Arrays.asList(pager.getAdapter().getPageTitle(0).toString(), pager.getAdapter().getPageTitle(1).toString()));

        Application app = RuntimeEnvironment.getApplication();
        // With no active network the device looks offline, so only the activity built after this
        // line is checked for a single page and hidden tabs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HelpActivity offline = Robolectric.setupActivity(HelpActivity.class);
        assertEquals(1, ((ViewPager) offline.findViewById(R.id.help_more_pager)).getAdapter().getCount());
        assertEquals(View.GONE, offline.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void helpPageReloadsOn200UsesCacheOn304AndFallsBackToEnglishOn404() throws Exception {
        // Fixes the locale to US so that the first page requested is help_en.html.
        Locale.setDefault(Locale.US);
        StandInServer server = StandInServer.start();
        startCrossPromo();
        String page = server.baseUrl() + "/helpmore.example/wallpapers_for_me_gp/help_en.html";

        // The controller is kept so that later pause and resume calls replay a return to the
        // screen.
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Loading is asynchronous; the first visit loads with LOAD_NO_CACHE.
        await(() -> settings.getCacheMode() == WebSettings.LOAD_NO_CACHE);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // On the second visit the request carries If-None-Match, and the WebView switches to
        // LOAD_CACHE_ELSE_NETWORK for the same URL.
        controller.pause().resume();
        await(() -> settings.getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        StandInServer.Request check = lastHelpRequest(server);
        assertTrue(check.header("If-None-Match") != null && check.path.endsWith("help_en.html"));

        // In German the server is asked for help_de.html, yet the WebView still loads the English
        // URL, with LOAD_NO_CACHE again.
        Locale.setDefault(Locale.GERMANY);
        controller.pause().resume();
        await(() -> settings.getCacheMode() == WebSettings.LOAD_NO_CACHE);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(lastHelpRequest(server).path.endsWith("help_de.html"));
    }

    @Test
    public void bannerWallListsHouseAdsNotInstalledInTheirOrder() throws Exception {
        StandInServer.start();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.brivirel.flashlight";
        // Registering this package as installed should keep its ad off the wall, leaving the three
        // units expected below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        startCrossPromo();
        // HelpPresenter passes the install campaign on once Adjust reports it.
        CrossPromo.setUserId("Organic");
        // Waits until ads are available so the wall has data when the activity is created.
        await(CrossPromo::hasAvailableAds);

        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        RecyclerView wall = null;
        // If no BannerWallFragment is found, wall stays null and the cast at the adapter line
        // fails with a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BannerWallFragment) {
                wall = (RecyclerView) fragment.getView();
            }
        }
        AdRecyclerAdapter ads = (AdRecyclerAdapter) wall.getAdapter();
        // Items reach the adapter asynchronously, so the test polls until the count reaches 3.
        await(() -> ads.getItemCount() == 3);

        List<String> units = new ArrayList<>();
        for (int i = 0; i < ads.getItemCount(); i++) {
            units.add(ads.getAdAt(i).getAdUnitId());
        }
        assertEquals(Arrays.asList("24534e1901884e398f1253216226017e", "b195f8dd8ded45fe847ad89ed1d016da",
                "11a17b188668469fb0412708c3d16813"), units);
    }

    /** Sets CrossPromo up again through the app's HelpPresenter, now that the stand-in server is up. */
    private static void startCrossPromo() {
        DependencyProvider.inject(HelpPresenter.class).getValue().init();
    }

    /**
     * Scans the requests in the order the server lists them and keeps the last one whose path
     * starts with helpmore.example/, or null if none does.
     */
    private static StandInServer.Request lastHelpRequest(StandInServer server) {
        StandInServer.Request last = null;
        for (StandInServer.Request request : server.requests()) {
            if (request.path.startsWith("helpmore.example/")) {
                last = request;
            }
        }
        return last;
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop idles the looper and sleeps 10 ms per pass; the final assert checks the
        // condition once more, so success on the last pass still counts.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
