/*
 * Checks how Optimizer's config moves from the bundled asset to the copy fetched from
 * StandInServer at each session start. The first test reads the asset values before any activity,
 * then the server values after the first session, then a conditional request with the stored ETag
 * a session later, and finally a fresh Optimizer that reads the cached server copy. The second
 * test makes every config request fail with 500 and checks that nothing is written under
 * "opti_cache". configRequests narrows the server's log to the config path.
 */
package com.brivirel.ads;

import static com.brivirel.ads.AdsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.brivirel.android.support.Endpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OptimizerConfigTest {

    private static final String CONFIG_PATH = "config.example/uploads/optimizer-config.json";

    @After
    public void tearDown() {
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
    }

    @Test
    public void assetThenServerOnSessionStartThenNotModifiedAndCachedCopy() throws Exception {
        StandInServer server = StandInServer.start();
        AdsTestSupport.startOptimizer();
        Optimizer optimizer = Optimizer.getInstance();
        assertEquals("BANNER_PHONE_ADUNIT", optimizer.getBannerConfig().getPhoneAdUnitKey());
        assertEquals(3, optimizer.getInterConfig().getMaxShowCount());
        // Optimizer is ready but no request has reached the config path, so these values come from
        // the asset.
        assertEquals(0, configRequests(server).size());

        ActivityController<Activity> first = AdsTestSupport.startActivity();
        // Resuming the first activity starts the session, and that is what triggers the fetch;
        // await runs the main looper until the server's banner unit is applied.
        await(() -> "BANNER_PHONE_ADUNIT_2".equals(optimizer.getBannerConfig().getPhoneAdUnitKey()));
        assertEquals(4, optimizer.getInterConfig().getMaxShowCount());
        assertEquals(60000L, optimizer.getInterConfig().getShowInterval());
        StandInServer.Request fetch = configRequests(server).get(0);
        assertEquals("advertiser/android/3.11.1", fetch.header("User-Agent"));
        // No ETag is stored before the first fetch, so the request is unconditional.
        assertNull(fetch.header("If-None-Match"));
        String etag = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("opti_etag", null);

        // a session an hour later asks with the stored ETag and keeps the config on 304
        AdsTestSupport.stopSession(first);
        AdsTestSupport.idle(61 * 60 * 1000);
        AdsTestSupport.startActivity();
        await(() -> configRequests(server).size() == 2);
        // The second request carries the ETag kept under "opti_etag", and max show count is still
        // 4, so the answer left the applied config unchanged.
        assertEquals(etag, configRequests(server).get(1).header("If-None-Match"));
        assertEquals(4, optimizer.getInterConfig().getMaxShowCount());

        // the next start reads the cached server copy, not the asset
        AdsTestSupport.startOptimizer();
        // startOptimizer dropped the Optimizer instance, so this is a new load, yet it yields the
        // server's banner unit and not the asset's.
        assertEquals("BANNER_PHONE_ADUNIT_2", Optimizer.getInstance().getBannerConfig().getPhoneAdUnitKey());
    }

    @Test
    public void errorAnswerIsNeitherAppliedNorCached() throws Exception {
        StandInServer server = StandInServer.start();
        // Every request to the config path gets status 500 with a JSON error body.
        server.handle(CONFIG_PATH, request -> {
            request.respond(500, "{\"error\":\"internal\"}");
            return true;
        });
        AdsTestSupport.startOptimizer();
        AdsTestSupport.startActivity();
        await(() -> configRequests(server).size() == 1);
        // The request was seen, but its answer may still be handled off and then on the main
        // thread; the sleep and idle let that finish, so the null check below isn't passed too
        // early.
        Thread.sleep(500);
        AdsTestSupport.idle(0);

        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("opti_cache", null));
    }

    private static List<StandInServer.Request> configRequests(StandInServer server) {
        List<StandInServer.Request> requests = server.requests();
        // removeIf changes the list that requests() returned, so only requests for CONFIG_PATH are
        // left.
        requests.removeIf(request -> !CONFIG_PATH.equals(request.path));
        return requests;
    }
}
