/*
 * Drives InterHelper with the config Optimizer loads from the bundle or from a seeded "opti_cache"
 * preference. Each test starts Optimizer, then initializes InterHelper, which has to come after
 * startOptimizer because that clears the old InterHelper instance. It then resumes an activity and
 * calls showFullscreenAd. The outcome is read from the application's queue of started activities:
 * closeShownAd expects a MoPubActivity intent and runs that activity through its lifecycle, while
 * assertNoAdShown expects the queue to stay empty after idling.
 */
package com.brivirel.ads.advertiser.interhelper2;

import static com.brivirel.ads.AdsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.brivirel.ads.AdsTestSupport;
import com.brivirel.android.support.Endpoints;
import com.mopub.mobileads.MoPubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fullscreen ad chain as App starts it: no am3 message for the spot, so the auction's
 * interstitial is shown, within the inter config's show interval and count, and never to premium
 * users.
 */
@RunWith(RobolectricTestRunner.class)
public class InterHelperTest {

    private Application app;

    @Before
    public void setUp() {
        // no config server: the bundled or cached config stays in force
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        // The application's shadow holds the started-activity queue that both helper methods read.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
    }

    @Test
    public void showsAuctionInterstitialThenRefusesWithinIntervalAndForPremium() throws Exception {
        AdsTestSupport.startOptimizer();
        InterHelper.initialize();
        ActivityController<Activity> screen = AdsTestSupport.startActivity();

        InterHelper.getInstance().showFullscreenAd("Wallpaper Set");
        closeShownAd();
        // After one ad is shown and closed, the helper reports that no ad may follow within the
        // interval.
        assertFalse(InterHelper.getInstance().shouldShowFullscreenAd());

        // 90 s show interval
        InterHelper.getInstance().showFullscreenAd("Wallpaper Set");
        assertNoAdShown();

        // a new session resets the interval, but premium users get no ads
        AdsTestSupport.stopSession(screen);
        AdsTestSupport.startActivity();
        InterHelper.getInstance().setPremium(true);
        InterHelper.getInstance().showFullscreenAd("Wallpaper Set");
        assertNoAdShown();
        // With premium off again the same spot shows, so premium alone blocked the call before.
        InterHelper.getInstance().setPremium(false);
        InterHelper.getInstance().showFullscreenAd("Wallpaper Set");
        closeShownAd();
    }

    @Test
    public void refusesOnceShowCountIsReachedAndForDisabledSpots() throws Exception {
        // The cache is written before startOptimizer, so the new Optimizer loads it in place of
        // the asset: one show at most, no interval, "inter_on_tap_on_category" set to 0, and one
        // auction with one phone unit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("opti_cache",
                "{\"inter_config\": {\"max_show_count\": 1, \"show_interval\": 0,"
                        + " \"spots\": {\"inter_on_tap_on_category\": 0},"
                        + " \"auctions\": [[{\"phone_adunit\": \"INTER_PHONE\", \"ecpm\": 1.0}]]}}").commit();
        AdsTestSupport.startOptimizer();
        InterHelper.initialize();
        AdsTestSupport.startActivity();

        InterHelper.getInstance().showFullscreenAd("inter_on_tap_on_category");
        assertNoAdShown();
        // "StartingAds" is not listed in spots, yet it shows; the repeat call is refused because
        // max_show_count 1 is used up.
        InterHelper.getInstance().showFullscreenAd("StartingAds");
        closeShownAd();
        InterHelper.getInstance().showFullscreenAd("StartingAds");
        assertNoAdShown();
    }

    /** Opens the interstitial the chain started and closes it again. */
    private void closeShownAd() throws InterruptedException {
        // The ad activity may be started only after the main looper runs, so the test waits until
        // an intent is queued.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MoPubActivity.class.getName(), intent.getComponent().getClassName());
        // Building MoPubActivity from that intent and taking it through pause, stop and destroy
        // closes the ad; idle(0) runs what the close posted.
        ActivityController<MoPubActivity> ad = Robolectric.buildActivity(MoPubActivity.class, intent).setup();
        ad.pause().stop().destroy();
        AdsTestSupport.idle(0);
    }

    private void assertNoAdShown() {
        // Idling first lets any posted show attempt run, so an empty queue afterwards means that
        // no activity was started.
        AdsTestSupport.idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
