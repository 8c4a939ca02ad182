package com.brivirel.wallpapers.ads;

import static com.brivirel.wallpapers.BrowseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.interhelper2.InterHelper;
import com.brivirel.am3.Am3MessagesTest;
import com.brivirel.am3.ui.MessageActivity;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The GDPR consent dialog at the first start: it opens once the start's offer screen closes, for
 * a device in the EU, and once answered it is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentDialogTest.FirstStart.class)
public class ConsentDialogTest {

    /**
     * The app's first start, with the session tracker, am3, the ads' config, chain and blockers
     * new as in a new process.
     */
    public static class FirstStart extends BrowseTest.StandInApp {
        @Override
        public void onCreate() {
            Am3MessagesTest.newProcess();
            ReflectionHelpers.setStaticField(Optimizer.class, "instance", null);
            ReflectionHelpers.setStaticField(InterHelper.class, "sInstance", null);
            super.onCreate();
            ReflectionHelpers.<Set<?>>getField(ReflectionHelpers.getField(InterstitialManager.getInstance(), "blockers"), "blockers").clear();
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void opensAfterTheStartOfferInGermanyAndIsNotAskedAgainOnceAnswered() throws Exception {
        ActivityController<? extends Activity> main = StartTest.launchToMainScreen();
        Intent consent = afterTheStartOffer();
        assertEquals(ConsentDialogActivity.class.getName(), consent.getComponent().getClassName());
        ActivityController<ConsentDialogActivity> dialog =
                Robolectric.buildActivity(ConsentDialogActivity.class, consent).setup();
        ((ViewGroup) dialog.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.pause().stop().destroy();

        // the next session: the consent dialog stays closed, the starting ad (am3's banner) shows,
        // and the first Wallpaper Set past the show interval shows an ad (am3's "*" ad spot first)
        main.pause().stop();
        idle(Duration.ofSeconds(5));
        main.start().resume();
        Map<String, Intent> started = awaitStarted(MessageActivity.class);
        assertFalse(started.containsKey(ConsentDialogActivity.class.getName()));
        closeBanner(started.get(MessageActivity.class.getName()));
        idle(Duration.ofSeconds(100));
        InterstitialManager.getInstance().onWallpaperSet();
        awaitStarted(MessageActivity.class);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void staysClosedInTheUnitedStates() throws Exception {
        StartTest.launchToMainScreen();
        assertNull(afterTheStartOffer());
    }

    /** Closes the offer that the app's start opens, and gives what opens next. */
    private static Intent afterTheStartOffer() throws Exception {
        Intent offer = awaitStarted(VariantInitialOfferActivity.class).get(VariantInitialOfferActivity.class.getName());
        ActivityController<VariantInitialOfferActivity> screen =
                Robolectric.buildActivity(VariantInitialOfferActivity.class, offer).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        idle(Duration.ofSeconds(5));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the am3 message screen of message, and closes its banner once it shows. */
    private static void closeBanner(Intent message) throws Exception {
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, message).setup();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("message_dialog");
        View close = dialog.getDialog().findViewById(com.brivirel.android.res.R.id.closeBtn);
        await(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        screen.pause().stop().destroy();
    }

    /** The activities started from now until one of type starts, by class. */
    private static Map<String, Intent> awaitStarted(Class<? extends Activity> type) throws Exception {
        Map<String, Intent> started = new HashMap<>();
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.containsKey(type.getName());
        });
        return started;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
