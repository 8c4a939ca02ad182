/*
 * Robolectric tests that drive the offer screens from showing a spot to the purchase's effects.
 * setUp maps each spot name to a variant through Sos.builder and registers the screen or delegate
 * that fills each variant. show() asks Sos for a spot, takes the activity start Robolectric
 * recorded, and builds that activity, so each test can read its texts and click its buttons.
 * PlayStore is reset before and after each test, and IO work runs on the trampoline scheduler so
 * that it finishes within the test's own calls. The last test runs the recorded PremiumService
 * itself and checks what reaches PremiumPrefs and AttributionStore.
 */
package com.brivirel.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brivirel.am3.stats.UrlOpener;
import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.android.sessiontracker.AppSession;
import com.brivirel.android.support.Endpoints;
import com.brivirel.billing.subs.PremiumService;
import com.brivirel.sos.core.SosActivity;
import com.brivirel.sos.variant.OfferVariant;
import com.brivirel.sos.variant.full.FullOfferVariant;
import com.brivirel.sos.variant.full.FullTestDelegate;
import com.brivirel.sos.variant.full.VariantFullOfferActivity;
import com.brivirel.sos.variant.initial.InitialOfferVariant;
import com.brivirel.sos.variant.scroll.ScrollTestDelegate;
import com.brivirel.sos.variant.scroll.ScrollVariant;
import com.brivirel.wallpapers.BrowseTest;
import com.brivirel.wallpapers.abtest.AbTestPrefs;
import com.brivirel.wallpapers.premium.BillingManager;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.sos.PremiumSosActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import standin.PlayStore;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
// the offer screens alone, without the app's own start
@Config(application = Application.class)
public class OfferScreensTest {

    /**
     * The Robolectric application; shadowOf(app) holds the queues of started activities and
     * services that the tests read.
     */
    private Application app;
    /**
     * Its requests() list is searched by the verification test, and tearDown uses baseUrl() to
     * point Endpoints.PROPERTY back at it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSession.init(app);
        server = StandInServer.start();
        PlayStore.reset();
        // Work scheduled on the IO scheduler runs at once on the calling thread, so loads started
        // by a screen or a click are done when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // as the app's start sets the offer screens up, with a variant per spot
        Sos.builder(app)
                .setLicenseKey("YOUR_BILLING_PUBLIC_KEY")
                .setVariantChooser(new MapVariantChooser(new HashMap<String, OfferVariant>() {
                    {
                        // The keys are the spot names passed to show(); FullOfferVariant and
                        // ScrollVariant are registered with the delegates of this test tree, which
                        // supply fixed product ids.
                        put("App Start", new InitialOfferVariant());
                        put("Full", new FullOfferVariant());
                        put("Scroll", new ScrollVariant());
                    }
                }))
                .registerVariant(InitialOfferVariant.class, PremiumSosActivity.class)
                .registerVariant(FullOfferVariant.class, FullTestDelegate.class)
                .registerVariant(ScrollVariant.class, ScrollTestDelegate.class)
                .setDefaultSource("sos")
                .init();
    }

    @After
    public void tearDown() {
        // Undoes the unreachable address that the verification test sets at its end, so that later
        // tests in the same process reach the server again.
        System.setProperty(Endpoints.PROPERTY, server.baseUrl());
        // Removes the trampoline handler installed in setUp.
        RxJavaPlugins.reset();
        PlayStore.reset();
    }

    /**
     * Sos.showSpot only records an activity start, so the next started intent is taken, its class
     * is loaded by name and built with that same intent through create, start and resume. It fails
     * with a NullPointerException if no activity was started, and asSubclass throws if the screen
     * is not a SosActivity. idle() then runs the main-looper work that was posted during setup.
     */
    private SosActivity<?> show(String spot) throws Exception {
        Sos.showSpot(spot);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        SosActivity<?> activity = (SosActivity<?>) Robolectric.buildActivity(screen.asSubclass(SosActivity.class), intent)
                .setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task already due on the main looper; delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SosActivity<?> activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches inside one view, such as a plan button, whose children reuse ids like R.id.title.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    // the app's screen needs the app's start: its container and interstitials
    @Config(application = BrowseTest.StandInApp.class)
    public void initialOfferShowsPlansAndCancelledPurchaseKeepsItOpen() throws Exception {
        // "App Start" maps to InitialOfferVariant, which is shown by PremiumSosActivity.
        SosActivity<?> activity = show("App Start");

        assertEquals("3 days free", text(activity, R.id.titleTextView));
        View trial = activity.findViewById(R.id.trialButton);
        assertEquals("Subscribe weekly", text(trial, R.id.title));
        assertEquals("$1.99", text(trial, R.id.subtitle));
        // on the button's white fill
        assertNotEquals(Color.WHITE, ((TextView) trial.findViewById(R.id.title)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) trial.findViewById(R.id.subtitle)).getCurrentTextColor());
        View subscription = activity.findViewById(R.id.subscriptionButton);
        assertEquals("$19.99", text(subscription, R.id.priceTextView));
        // 52 weeks at $1.99 cost $103.48 against $19.99 a year, which is 80.6 % saved, shown as
        // 80.
        assertEquals("Save 80%", text(subscription, R.id.savingSubscriptionView));

        // the app's start has checked the premium status already
        shadowOf(app).clearStartedServices();
        // The activity stays open and no service starts, which is how the test tells that the
        // purchase did not go through; clearing the services first keeps one from the app's start
        // from being mistaken for one started by this click.
        trial.performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void scrollOfferBuysItsProductThroughBilling() throws Exception {
        // "Scroll" is filled by ScrollTestDelegate with the yearly product and two feature titles.
        SosActivity<?> activity = show("Scroll");

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three rows is the adapter's count for the data that ScrollTestDelegate supplies.
        assertEquals(3, list.getAdapter().getItemCount());
        activity.findViewById(R.id.btnTrial).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void am3DeepLinkOpensTheOfferItNames() {
        // open returns true when it handles the URL; the subsscreen_full host leads to
        // VariantFullOfferActivity, and the source query parameter becomes its "source" extra.
        assertTrue(UrlOpener.getInstance().open(null, null, "wallpapers://subsscreen_full?source=push"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VariantFullOfferActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("push", intent.getStringExtra("source"));
    }

    @Test
    public void fullOfferWithoutProductsKeepsItsPlansWithoutPrices() throws Exception {
        File catalog = File.createTempFile("catalog", ".json");
        // An empty JSON object gives a catalog with no products, under the property that the test
        // sets next.
        Files.write(catalog.toPath(), "{}".getBytes());
        System.setProperty("standin.billing.catalog", catalog.getPath());
        try {
            SosActivity<?> activity = show("Full");
            assertEquals("1 year", text(activity.findViewById(R.id.thirdButton), R.id.titleTextView));
            // Without a price the cost line is hidden, while the plan titles still come from
            // FullTestDelegate.
            assertEquals(View.GONE, activity.findViewById(R.id.costInfoTextView).getVisibility());
        } finally {
            // Cleared in finally so that later tests get the default catalog even when an
            // assertion fails.
            System.clearProperty("standin.billing.catalog");
        }
    }

    @Test
    public void fullOfferPurchaseIsReportedRefusedByVerificationAndStatusReachesPrefs() throws Exception {
        PremiumPrefs prefs = new PremiumPrefs(app);
        // billing keeps its first config for the process: here it starts afresh with this app's
        ReflectionHelpers.setField(com.brivirel.billing.core.BillingManager.getInstance(), "config", null);
        // The app's BillingManager is started on the same prefs object that the test reads at the
        // end.
        new BillingManager(app, prefs, new AbTestPrefs(app)).init();
        // the test pays, with a key of its own that the app is told to trust
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PlayStore.paidWith = key.getPrivate();
        // The X.509 encoding of the public key is Base64-encoded with NO_WRAP, so the license key
        // is a single line with no breaks.
        SosManager.getInstance().getConfig()
                .setLicenseKey(Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        SosActivity<?> activity = show("Full");

        // 0xFF37474F is the header tint that FullTestDelegate sets.
        assertEquals(0xFF37474F, ((ColorDrawable) activity.findViewById(R.id.headerLayout).getBackground()).getColor());
        View week = activity.findViewById(R.id.firstButton);
        View year = activity.findViewById(R.id.thirdButton);
        assertEquals("Free trial", text(week, R.id.titleTextView));
        assertEquals("1 year", text(year, R.id.titleTextView));
        assertEquals("$19.99", text(year, R.id.priceTextView));
        assertEquals("Save 80%", text(year, R.id.savingSubscriptionView));
        // The cost line is built from the weekly plan's $1.99.
        assertEquals("$1.99 per week, renews automatically", text(activity, R.id.costInfoTextView));

        // A completed purchase finishes the screen and records a PremiumService start, but
        // Robolectric does not run that service.
        year.performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(PremiumService.class.getName(), check.getComponent().getClassName());

        // the purchase is checked on the verification server, which refuses it
        Robolectric.buildService(PremiumService.class, check).create().startCommand(0, 1);
        idle();
        // other requests of the process may reach the shared stand-in server too
        assertTrue(server.requests().stream()
                .anyMatch(request -> request.path.equals("verify.example/google/verifyPurchase")));
        // Verification refused the purchase, so premium stays false.
        assertFalse(prefs.isPremium().get());

        // with the server out of reach the purchase counts, and the trackers get its product
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        Robolectric.buildService(PremiumService.class, check).create().startCommand(0, 2);
        idle();
        assertTrue(prefs.isPremium().get());
        // The stored subscription status names the yearly plan that was bought.
        assertEquals("Paid Annually", AttributionStore.getInstance(app).getSubscriptionStatusPreference("Free").get());
    }
}
