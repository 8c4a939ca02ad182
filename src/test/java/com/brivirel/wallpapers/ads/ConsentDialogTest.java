package com.brivirel.wallpapers.ads;

import static com.brivirel.wallpapers.BrowseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivirel.ads.Optimizer;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.sos.variant.initial.VariantInitialOfferActivity;
import com.brivirel.wallpapers.BrowseTest;
import com.brivirel.wallpapers.StartTest;
import com.mopub.common.privacy.ConsentDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The GDPR consent dialog at the first start: it opens once the start's offer screen closes, for
 * a device in the EU.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentDialogTest.FirstStart.class)
public class ConsentDialogTest {

    /** The app's first start, with the session tracker and the ads' config new as in a new process. */
    public static class FirstStart extends BrowseTest.StandInApp {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(SessionTracker.class, "instance", null);
            ReflectionHelpers.setStaticField(Optimizer.class, "instance", null);
            super.onCreate();
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void opensAfterTheStartOfferInGermany() throws Exception {
        assertEquals(ConsentDialogActivity.class.getName(), afterTheStartOffer());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void staysClosedInTheUnitedStates() throws Exception {
        assertNull(afterTheStartOffer());
    }

    /** Starts the app to its main screen, closes the offer it opens, and names what opens next. */
    private static String afterTheStartOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.launchToMainScreen();
        Intent[] offer = new Intent[1];
        await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && VariantInitialOfferActivity.class.getName().equals(started.getComponent().getClassName())) {
                offer[0] = started;
            }
            return offer[0] != null;
        });

        ActivityController<VariantInitialOfferActivity> screen =
                Robolectric.buildActivity(VariantInitialOfferActivity.class, offer[0]).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
