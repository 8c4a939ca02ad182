/*
 * Checks the home-screen widget's tap cycle through its rendered icon. Each test creates a fresh
 * widget through the Robolectric widget shadow, then clicks its icon view. A centre-pixel probe
 * tells the progress icon from the normal one. Pending jobs run until the normal icon returns. The
 * test then checks whether a wallpaper was set, and in the failure case whether the network-error
 * toast was shown.
 */
package com.brivirel.wallpapers.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.job.HostWallpaperManager;
import com.brivirel.wallpapers.job.PendingJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A tap on the home-screen widget: progress icon, the random wallpaper job, the icon back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostWallpaperManager.class)
public class RandomWallWidgetProviderTest {

    // The icon's centre: filled in ic_widget, empty in the ic_widget_progress ring.
    private static final int ICON = 0xffff6f00;
    /**
     * An ARGB pixel of 0 is fully transparent, which is what the ring's hollow centre reads as.
     */
    private static final int PROGRESS = 0;

    private StandInServer server;
    private Context context;
    private PendingJobs jobs;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    /**
     * Each test gets its own server, job runner and widget, so a handler that one test adds cannot
     * affect the other.
     */
    @Before
    public void setUp() {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        jobs = PendingJobs.start(context);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgetId = widgets.createWidget(RandomWallWidgetProvider.class, R.layout.widget_random_wall);
    }

    @Test
    public void tapShowsProgressRunsTheJobAndRestoresTheIcon() throws Exception {
        tap();
        assertEquals(PROGRESS, iconCentre());

        // The provider puts the normal icon back only when the job ends, so this wait also waits
        // for the wallpaper to be set.
        jobs.runUntil(() -> iconCentre() == ICON);
        assertNotNull(HostWallpaperManager.wallpaperOf(context));
    }

    @Test
    public void failedJobRestoresTheIconWithAnErrorToast() throws Exception {
        // A 500 answer to the list request makes the job fail. The icon must still come back, and
        // no wallpaper may be set.
        server.handle("wallpapers-api.example/api/lists/rwandr", request -> {
            request.respond(500, "{}");
            return true;
        });
        tap();

        jobs.runUntil(() -> iconCentre() == ICON);
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(HostWallpaperManager.wallpaperOf(context));
    }

    private void tap() {
        widgets.getViewFor(widgetId).findViewById(R.id.icon).performClick();
        // The click's effects are posted to the main looper. Idling it makes the progress icon
        // visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int iconCentre() {
        ImageView icon = widgets.getViewFor(widgetId).findViewById(R.id.icon);
        // The cast assumes the widget's icon drawable is a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
