/*
 * Drives SessionTracker through Robolectric activity lifecycles on the main looper, whose clock
 * moves only when idle advances it. It records every value the session state observable emits and
 * the broadcasts the session notifier sends. It checks that a second activity started within the
 * timeout keeps one session, and that stopping the last activity ends the session once the timeout
 * passes.
 */
package com.brivirel.android.sessiontracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Before
    public void freshTracker() throws Exception {
        // The tracker is a process-wide singleton; each test binds a new one to its own app.
        Field instance = SessionTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing instance makes getInstance create a tracker for this test's application.
        instance.set(null, null);
    }

    @Test
    public void activitySwitchWithinTimeoutMergesAndStoppingPastTimeoutEndsSession() {
        // A raised log level for the tag must not silence the session notifier.
        ShadowLog.setLoggable("SessionTracker", Log.WARN);
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = SessionTracker.getInstance();
        tracker.init(app);
        List<Integer> states = new ArrayList<>();
        // Every emitted state code is appended in order, so the list below is the whole history.
        tracker.getSessionStateObservable().subscribe(states::add);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // 1000 ms is within the timeout, so the second activity joins the first session instead of
        // starting a new one.
        idle(1000);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        idle(3000);
        assertEquals(Arrays.asList(101, 200, 201), states);

        second.pause().stop();
        // After 1999 ms the state is unchanged; one more millisecond ends the session, which pins
        // the timeout at 2000 ms after the last stop.
        idle(1999);
        assertEquals(200, tracker.getSessionState());
        idle(1);

        assertEquals(Arrays.asList(101, 200, 201, 200, 202), states);
        assertFalse(tracker.isSessionStarted());
        List<String> actions = new ArrayList<>();
        // Two activities still yield exactly one start broadcast and one stop broadcast.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertEquals(Arrays.asList(SessionNotifier.ACTION_SESSION_STARTED, SessionNotifier.ACTION_SESSION_STOPPED), actions);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
