/*
 * Checks the SDK's static entry point under Robolectric. Events passed to logEvent before init are
 * held back, then replayed in order to interceptors and the logging provider once init runs. The
 * orientation event must fire once for a started session. The SDK's config, listeners, event
 * logger and the session tracker all live in static fields, so freshSdk clears them by reflection
 * before each test and tearDown drops the tracker and the RxJava scheduler override afterwards.
 * Assertions read Android log output that ShadowLog captured under the tags the SDK writes to.
 */
package com.brivirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brivirel.android.event.e.CheckoutFailedEvent;
import com.brivirel.android.event.manual.PremiumScreenShownEvent;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.wallpapers.BrowseTest;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tests run inside BrowseTest.StandInApp, whose start-up code runs before each test body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowseTest.StandInApp.class)
public class BrivirelSdkTest {

    @Before
    public void freshSdk() throws Exception {
        // The SDK keeps its first config for the process; each test starts from none.
        setStatic("sConfig", null);
        // Listeners and held events from an earlier test would otherwise fire or replay here, so
        // both are replaced with empty instances.
        setStatic("sConfigListeners", new ArrayList<ConfigListener>());
        setStatic("sEventsLogger", new DeferredEventLogger());
        // and so does the session tracker, with its session; its trackers' background steps run in
        // place, so none subscribes to a later test's tracker
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // With the singleton cleared, SessionTracker.getInstance builds a new tracker that a test
        // can bind to its own application.
        ReflectionHelpers.setStaticField(SessionTracker.class, "instance", null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SessionTracker.class, "instance", null);
        // reset removes the trampoline handler installed in freshSdk, so computation work in other
        // test classes runs on real threads again.
        RxJavaPlugins.reset();
    }

    @Test
    public void eventsLoggedBeforeInitReachProvidersInOrderAfterInit() {
        List<String> intercepted = new ArrayList<>();
        BrivirelSdk.registerEventInterceptor(event -> intercepted.add(event.getName()));
        BrivirelSdk.logEvent(new PremiumScreenShownEvent("full", "menu"));
        BrivirelSdk.logEvent(new CheckoutFailedEvent("weekly", "menu", "full", null, "canceled"));
        // Before init nothing has reached the logging provider; both events are still held back.
        assertTrue(loggedEvents().isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        // Giving the app an installer package lets init report it as the Installer user property
        // checked below.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        // init replays the two held events in the order they were logged; only the first is
        // expected to carry Segment ID=track-7, as the asserts below spell out.
        BrivirelSdk.forApp(app).setLdTrackId("track-7").init();

        List<String> logged = loggedEvents();
        assertEquals(Arrays.asList("Premium Screen Shown", "Checkout Failed"), intercepted);
        assertEquals(2, logged.size());
        assertTrue(logged.get(0), logged.get(0).startsWith("Event: Premium Screen Shown {"));
        assertTrue(logged.get(0), logged.get(0).contains("Segment ID=track-7"));
        assertTrue(logged.get(1), logged.get(1).startsWith("Event: Checkout Failed {"));
        assertFalse(logged.get(1), logged.get(1).contains("Segment ID"));
        assertTrue(logs("BrivirelSdk", "User property: Installer=com.android.vending") > 0);
        // the Facebook SDK set itself up at the app's start, so its logger gets the events too
        assertEquals(1, logs("AppEventsLogger", "Premium Screen Shown"));
    }

    @Test
    public void orientationIsLoggedOnceWhenTheSessionStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The session tracker is bound to the app before the SDK's init runs.
        SessionTracker.getInstance().init(app);
        BrivirelSdk.forApp(app).init();

        Robolectric.buildActivity(Activity.class).setup();
        // Advancing the main looper clock by 31 s runs every callback the activity start scheduled
        // within that span, and the count must come out at exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, logs("BrivirelSdk", "Event: Orientation Used"));
    }

    /** How many messages of tag begin with start. */
    private static int logs(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the prefix is compared, so entries whose text continues differently are all
            // counted.
            if (item.msg.startsWith(start)) {
                count++;
            }
        }
        return count;
    }

    /** What LoggingProvider wrote about the events above. */
    private static List<String> loggedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BrivirelSdk")) {
            // Only the two event names from the first test are kept, in the order ShadowLog
            // recorded them, so other SDK output such as user properties does not shift the
            // indices.
            if (item.msg.startsWith("Event: Premium") || item.msg.startsWith("Event: Checkout")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    private static void setStatic(String name, Object value) throws Exception {
        // getDeclaredField finds private fields of BrivirelSdk itself; setAccessible lets the
        // write past the private modifier, and the null receiver marks a static field.
        Field field = BrivirelSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
