package com.brivirel.android.event.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTrackerTest {

    private static final String STORAGE_PROPERTY = "User property: Permission Storage=";

    @Before
    public void setUp() throws Exception {
        // The tracker's background steps run in place, so each is done when the call returns.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The session tracker is a process-wide singleton; this test binds a new one to its app.
        Field instance = SessionTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        BrivirelSdk.registerEventInterceptor(null);
        RxJavaPlugins.reset();
    }

    @Test
    public void grantStateThatDiffersFromStoredOneIsLoggedAsChange() {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker.getInstance().init(app);
        BrivirelSdk.forApp(app).setLdTrackId("test").init();
        List<String> changes = new ArrayList<>();
        BrivirelSdk.registerEventInterceptor(event -> {
            if ("Permission Change".equals(event.getName())) {
                Bundle data = event.getData();
                changes.add(data.getString("Permission") + " " + data.getString("State") + " "
                        + data.getString("Source") + " " + data.getString("Counter"));
            }
        });
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        new PermissionTracker(app);

        // granted from the permission dialog, which paused the activity
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.pause().resume();
        // revoked in the system settings while the app was in the background
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.pause().stop().start().resume();

        assertEquals(Arrays.asList("Storage Yes Runtime 1", "Storage No Settings 2"), changes);
        assertEquals(Arrays.asList("No", "Yes", "No"), storagePropertyValues());
    }

    @Test
    public void trackingThatStartsWhileAnActivityResumesRunsOn() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker.getInstance().init(app);
        BrivirelSdk.forApp(app).setLdTrackId("test").init();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        new PermissionTracker(app);

        activity.resume();

        assertEquals(Collections.emptyList(), errors);
    }

    /**
     * Values of "Permission Storage" as the SDK's logging provider wrote them. A repeat of the
     * value before is dropped, since the SDK's own tracker publishes the first value too.
     */
    private static List<String> storagePropertyValues() {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BrivirelSdk")) {
            if (item.msg.startsWith(STORAGE_PROPERTY)) {
                String value = item.msg.substring(STORAGE_PROPERTY.length());
                if (values.isEmpty() || !values.get(values.size() - 1).equals(value)) {
                    values.add(value);
                }
            }
        }
        return values;
    }
}
