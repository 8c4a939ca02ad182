/*
 * Drives random mode end to end from its settings screen. The fragment is attached to a bare
 * activity, and a category is picked through its preference listener. Turning on the switch must
 * then enable the alarm receiver component and schedule a repeating elapsed-time alarm. The test
 * fires that alarm by hand, runs pending jobs until the shadowed wallpaper manager holds a bitmap,
 * and checks the bitmap's centre pixel colour.
 */
package com.brivirel.wallpapers.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.fragment.RandomPreferencesFragment;
import com.brivirel.wallpapers.job.HostWallpaperManager;
import com.brivirel.wallpapers.job.PendingJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/**
 * Random mode from its settings screen: the switch schedules the alarm, and the alarm sets a
 * wallpaper of the chosen category.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostWallpaperManager.class)
public class RandomModeTest {

    @Test
    public void switchSchedulesTheAlarmAndTheAlarmSetsAWallpaperOfTheChosenCategory() throws Exception {
        // Started before any screen exists, so the requests that the alarm's job makes later have
        // something to answer them.
        StandInServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PendingJobs jobs = PendingJobs.start(activity.getApplicationContext());
        RandomPreferencesFragment settings = RandomPreferencesFragment.newInstance();
        // commitNow creates the fragment's preferences at once; with a plain commit,
        // findPreference below could still find nothing.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();

        // Cartoon (position 4) holds one wallpaper, a green one.
        Preference category = settings.findPreference(activity.getString(R.string.pref_category_key));
        // callChangeListener runs the fragment's own change listener as a user edit would, with
        // the value as the string "4", not an int.
        category.callChangeListener("4");
        settings.findPreference(activity.getString(R.string.random_enabled_key)).callChangeListener(true);

        Context context = activity.getApplicationContext();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, RandomWallpaperAlarmReceiver.class)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm returns the soonest alarm without removing it, so the same alarm
        // object can be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The interval is in milliseconds: 900,000 ms is 15 minutes between wallpaper changes.
        assertEquals(900_000L, alarm.interval);

        alarms.fireAlarm(alarm);
        // The alarm only starts work; runUntil keeps running pending jobs until the shadow records
        // a wallpaper for this context.
        jobs.runUntil(() -> HostWallpaperManager.wallpaperOf(context) != null);

        Bitmap wallpaper = HostWallpaperManager.wallpaperOf(context);
        assertEquals(0xff2e7d32, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
    }
}
