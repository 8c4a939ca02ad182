package com.brivirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.android.event.e.CheckoutFailedEvent;
import com.brivirel.android.event.manual.PremiumScreenShownEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrivirelSdkTest {

    @Before
    public void freshSdk() throws Exception {
        // The SDK keeps its first config for the process; each test starts from none.
        setStatic("sConfig", null);
        setStatic("sConfigListeners", new ArrayList<ConfigListener>());
        setStatic("sEventsLogger", new DeferredEventLogger());
    }

    @Test
    public void eventsLoggedBeforeInitReachProvidersInOrderAfterInit() {
        List<String> intercepted = new ArrayList<>();
        BrivirelSdk.registerEventInterceptor(event -> intercepted.add(event.getName()));
        BrivirelSdk.logEvent(new PremiumScreenShownEvent("full", "menu"));
        BrivirelSdk.logEvent(new CheckoutFailedEvent("weekly", "menu", "full", null, "canceled"));
        assertTrue(loggedEvents().isEmpty());

        BrivirelSdk.forApp(RuntimeEnvironment.getApplication()).setLdTrackId("track-7").init();

        List<String> logged = loggedEvents();
        assertEquals(Arrays.asList("Premium Screen Shown", "Checkout Failed"), intercepted);
        assertEquals(2, logged.size());
        assertTrue(logged.get(0), logged.get(0).startsWith("Event: Premium Screen Shown {"));
        assertTrue(logged.get(0), logged.get(0).contains("Segment ID=track-7"));
        assertTrue(logged.get(1), logged.get(1).startsWith("Event: Checkout Failed {"));
        assertFalse(logged.get(1), logged.get(1).contains("Segment ID"));
    }

    /** What LoggingProvider wrote about the events above. */
    private static List<String> loggedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BrivirelSdk")) {
            if (item.msg.startsWith("Event: Premium") || item.msg.startsWith("Event: Checkout")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = BrivirelSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
