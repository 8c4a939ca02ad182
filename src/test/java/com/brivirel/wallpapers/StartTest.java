package com.brivirel.wallpapers;

import static com.brivirel.wallpapers.BrowseTest.await;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Robolectric hosts it, and the README's start command: the manifest's
 * Application with the stand-in servers, the launcher activity followed to the main screen, whose
 * texts are printed and whose screenshot is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowseTest.StandInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherLeadsToTheMainScreenWithTheServersCategories() throws Exception {
        Activity main = launchToMainScreen().get();
        ListView drawer = main.findViewById(R.id.drawer_list);
        await(() -> BrowseTest.currentPreviewShown((AdConfigActivity) main));

        // the preview's cross-fade starts with the first frame drawn: the screenshot is taken past
        // its end, and before the full image's
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        List<String> categories = new ArrayList<>();
        for (int row = 0; row < drawer.getAdapter().getCount(); row++) {
            collectTexts(drawer.getAdapter().getView(row, null, drawer), categories);
        }
        System.out.println("Main screen (" + main.getClass().getSimpleName() + "): " + texts);
        System.out.println("Drawer: " + categories);
        assertTrue(categories.contains(main.getString(R.string.recent)));

        screen.draw(new Canvas(shot));
        assertNotEquals(Color.BLACK, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Launches the launcher activity and follows it to the main screen, whose controller it returns.
     */
    public static ActivityController<? extends Activity> launchToMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();

        // the splash waits for the A/B config, then opens the main screen and finishes: it is
        // paused before the main screen shows, and stopped and destroyed after
        await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible();
        splash.stop().destroy();
        return main;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
