/*
 * Exercises am3 against StandInServer and its Am3Service. Before each test, newProcess clears the
 * process-wide singletons by reflection, Am3Tracker is initialized with the free keys, and a first
 * activity is resumed; setUp then waits until the AmManager session is READY. A test activates a
 * spot with Am3Tracker.activateSpot. The message it asks for arrives as a started MessageActivity
 * intent, which showMessage builds into a screen, and the message's AlertDialog lives in the
 * "message_dialog" fragment. The listener writes how each spot ended into outcomes, and API posts
 * are read back from Am3Service by name. waitFor keeps running the main looper while am3's
 * background work goes on.
 */
package com.brivirel.am3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brivirel.am3.config.ApiConfig;
import com.brivirel.am3.config.StartConfig;
import com.brivirel.am3.db.DatabaseHelper;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.stats.AmManager;
import com.brivirel.am3.stats.Core;
import com.brivirel.am3.stats.MessageSession;
import com.brivirel.am3.stats.UrlOpener;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.am3.util.DeviceInfo;
import com.brivirel.am3.util.Preferences;
import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.support.Endpoints;
import com.brivirel.sos.SosManager;
import com.brivirel.sos.variant.initial.VariantInitialOfferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Am3Service;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Am3MessagesTest {

    /** Records how each activated spot ended. */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Kept so that a test can stop this first session and start a second one.
     */
    private ActivityController<Activity> firstSession;

    /**
     * Each callback appends one word, so outcomes lists the spots' results in the order they
     * ended.
     */
    private final SpotListener listener = new SpotListener() {
        @Override
        public void onNoMessage(SpotType type, String spot) {
            outcomes.add("no message");
        }

        @Override
        public void onShowingFailed(SpotType type, String spot) {
            outcomes.add("failed");
        }

        @Override
        public void onMessageClosed(SpotType type, String spot) {
            outcomes.add("closed");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Must run before the server starts and init is called, so that init binds new instances
        // and finds none from the previous test.
        newProcess();

        StandInServer.start();
        // the app's start: PremiumAdsInitializer with the free keys
        Am3Tracker.init(RuntimeEnvironment.getApplication(),
                new StartConfig.Builder().setDebug(false).setLogLevel(2).build(),
                new ApiConfig.Builder().setApiKey("YOUR_FREE_API_KEY").setApiSecret("YOUR_FREE_API_SECRET").build());
        // Resuming an activity starts the session; waiting for READY means every test begins with
        // a session that is ready to serve spots.
        firstSession = Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> AmManager.getInstance().getSession() != null
                && AmManager.getInstance().getSession().getState() == SessionState.READY);
    }

    @After
    public void tearDown() {
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
    }

    @Test
    public void sessionStartIsPostedToTheApi() {
        // The sessionStart post is sent in the background, so the test waits until Am3Service has
        // recorded one.
        waitFor(() -> !Am3Service.posts("sessionStart").isEmpty());

        Am3Service.Post post = Am3Service.posts("sessionStart").get(0);
        // The post carries the API key passed to init in setUp.
        assertEquals("YOUR_FREE_API_KEY", post.apiKey);
        assertEquals(1, post.payload.get("_e8770c2d6136d928ba6c5ffd47d33754").getAsInt());
    }

    @Test
    public void adSpotIsRefusedOnceItsDailyFrequencyIsReached() {
        // "*" allows 2 shows a day: two shown and closed, the third refused
        for (int i = 0; i < 2; i++) {
            // Each round activates the spot, opens the message and presses the negative button,
            // which closes it and records "closed".
            Am3Tracker.activateSpot("Wallpaper Set", listener);
            clickButton(showMessage(), DialogInterface.BUTTON_NEGATIVE);
        }
        // No looper run follows this call, yet outcomes already has three entries, so the refusal
        // is reported during activateSpot itself.
        Am3Tracker.activateSpot("Wallpaper Set", listener);

        assertEquals(3, outcomes.size());
        assertEquals("closed", outcomes.get(0));
        assertEquals("closed", outcomes.get(1));
        assertEquals("no message", outcomes.get(2));
        // A refused spot does not change the session's state.
        assertEquals(SessionState.READY, AmManager.getInstance().getSession().getState());
    }

    @Test
    public void textMessageShowsAndItsUrlButtonOpensTheLink() {
        // a registered handler is offered the link first; declining leaves it to the system
        List<AmDeepLink> offered = new ArrayList<>();
        // The handler records each link it is offered and returns false.
        Am3Tracker.registerDeepLinkHandler("details", link -> {
            offered.add(link);
            return false;
        });
        Am3Tracker.activateSpot("Wallpaper Set", listener);
        ActivityController<MessageActivity> screen = showMessage();
        AlertDialog dialog = dialog(screen);
        assertEquals("A rating helps us add new ones every week.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The positive button offers the link to the handler, then opens it, copies it to the
        // clipboard, finishes the screen and reports "closed"; the assertions below check each of
        // these.
        clickButton(screen, DialogInterface.BUTTON_POSITIVE);

        assertEquals("market://details?id=com.brivirel.wallpapers", offered.get(0).getUrl());
        assertEquals("rate-app", offered.get(0).getMessageId());

        // The view intent is started from the message screen, so it is read from that activity's
        // shadow and not from the application's.
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.brivirel.wallpapers", opened.getDataString());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("market://details?id=com.brivirel.wallpapers",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(screen.get().isFinishing());
        assertEquals("closed", outcomes.get(0));
        // the button's payload names the click statistic sent for it
        waitFor(() -> !Am3Service.posts("statistics").isEmpty());
        // The statistic is read from nested payload fields by their names as they stand; its value
        // is the one the button's payload gives.
        assertEquals("rate_click", Am3Service.posts("statistics").get(0).payload
                .getAsJsonObject("_ea4c4178a9fc563ef0df35642b8d3c59")
                .get("_aaac148c45d105494b536ded9b7b0c4b").getAsString());
    }

    @Test
    public void startingAdsMessageShowsAtTheNextSessionsStartAndItsBannerOpensTheOffer() {
        // the first session ends; the next one starts on the config that the first one saved
        firstSession.pause().stop();
        // Three seconds of looper time after stop let the first session time out, so the next
        // activity starts a second session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Robolectric.buildActivity(Activity.class).setup();
        Am3Tracker.activateSpot("StartingAds", listener);
        ActivityController<MessageActivity> screen = showMessage();

        // the banner's link goes to the offer screens' handler, which the app's start registered
        SosManager.getInstance().initialize(SosManager.getInstance().getConfig());
        View banner = dialog(screen).findViewById(com.brivirel.android.res.R.id.creative);
        // The banner gets its click listener some time after the dialog shows, so the click waits
        // for it.
        waitFor(banner::hasOnClickListeners);
        banner.performClick();
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VariantInitialOfferActivity.class.getName(), offer.getComponent().getClassName());
        // The offer screen is told that it was opened from the am3 banner.
        assertEquals("am3_banner", offer.getStringExtra("source"));
    }

    /** Opens the message screen the session asked for, with its dialog. */
    private ActivityController<MessageActivity> showMessage() {
        // This takes the next intent off the application's queue; a spot that got no message
        // leaves the queue empty and fails here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, started).setup();
        // Idling lets the screen show its dialog fragment before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // A screen that finishes at once means the message could not be shown.
        assertFalse(screen.get().isFinishing());
        return screen;
    }

    private static AlertDialog dialog(ActivityController<MessageActivity> screen) {
        DialogFragment fragment = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("message_dialog");
        // The fragment is looked up by the tag "message_dialog"; without it the cast call below
        // throws NullPointerException.
        return (AlertDialog) fragment.getDialog();
    }

    private static void clickButton(ActivityController<MessageActivity> screen, int which) {
        dialog(screen).getButton(which).performClick();
        // Idling runs what the click posted, so outcomes and started intents are in place for the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * am3 and the session tracker are process-wide singletons: this drops them, as a new process
     * starts without them, so that the next app binds them anew.
     */
    public static void newProcess() {
        reset(SessionTracker.class, "instance", null);
        reset(AmManager.class, "instance", null);
        reset(Am3Tracker.class, "initialized", false);
        reset(Core.class, "context", null);
        reset(DatabaseHelper.class, "instance", null);
        reset(DeviceInfo.class, "instance", null);
        reset(MessageSession.class, "appStartSent", false);
        reset(AttributionStore.class, "instance", null);
        // UrlOpener's instance is kept, but its registrations list is emptied, so a deep-link
        // handler such as "details" doesn't reach the next test.
        ReflectionHelpers.<List<?>>getField(UrlOpener.getInstance(), "registrations").clear();
        // Preferences.INSTANCE itself stays; only its preferences field is cleared, so that the
        // next init sets it again.
        ReflectionHelpers.setField(Preferences.INSTANCE, "preferences", null);
    }

    private static void reset(Class<?> type, String name, Object value) {
        // ReflectionHelpers writes the static field even when it is private.
        ReflectionHelpers.setStaticField(type, name, value);
    }

    /** Runs the main looper until condition holds, while am3's background work goes on. */
    private static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of wall-clock time; once it has passed, assertTrue fails with "timed
        // out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping between looper runs gives background threads time to post their
                // results. An interrupt is rethrown as AssertionError, so callers need not declare
                // InterruptedException.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
