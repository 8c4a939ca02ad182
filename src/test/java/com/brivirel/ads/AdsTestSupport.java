package com.brivirel.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brivirel.ads.advertiser.AdvertiserConfig;
import com.brivirel.ads.advertiser.interhelper2.InterHelper;
import com.brivirel.am3.stats.AmManager;
import com.brivirel.android.sessiontracker.SessionTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the ads the way App does, on a fresh process state. */
public final class AdsTestSupport {

    public static final String CONFIG_URL = "https://config.example/uploads/optimizer-config.json";

    private AdsTestSupport() {
    }

    /**
     * Drops the process-wide instances a previous test left (am3 included: it isn't started, so
     * it has no message for any spot), then starts Optimizer as App does.
     */
    public static Application startOptimizer() throws Exception {
        clear(SessionTracker.class, "instance");
        clear(AmManager.class, "instance");
        clear(Optimizer.class, "instance");
        clear(InterHelper.class, "sInstance");
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker.getInstance().init(app);
        Optimizer.initialize(app, CONFIG_URL, "OptimizerConfig.json",
                new AdvertiserConfig.Builder().setPrimaryToken("TOKEN_PLACEHOLDER_1").setSecondaryToken("TOKEN_PLACEHOLDER_2").build());
        await(() -> Optimizer.getInstance().isReady());
        return app;
    }

    /** A resumed activity: the first one starts the session (101). */
    public static ActivityController<Activity> startActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        idle(0);
        return controller;
    }

    /** Stops the activity and lets the session time out (202). */
    public static void stopSession(ActivityController<Activity> controller) {
        controller.pause().stop();
        idle(3000);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
