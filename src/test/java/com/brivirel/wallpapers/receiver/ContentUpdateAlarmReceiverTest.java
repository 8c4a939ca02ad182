/*
 * Fires the weekly alarm that AdConfigActivity schedules and checks that the notification with id
 * 998877 is posted, with the expected title, on a channel that exists.
 */
package com.brivirel.wallpapers.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brivirel.wallpapers.AdConfigActivity;
import com.brivirel.wallpapers.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The weekly content-update alarm that the main screen schedules posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateAlarmReceiverTest {

    /**
     * The original default zone, restored in tearDown because the test replaces it for the whole
     * process.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void weeklyAlarmPostsTheNotificationOnAChannel() {
        // the receiver posts only in the 9 o'clock hour: a time zone where it is that hour now
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset is (9 − UTC hour) hours; for example, at 14:00 UTC it is −5 h, so the local
        // time is 9:00.
        TimeZone.setDefault(new SimpleTimeZone((9 - utc.get(Calendar.HOUR_OF_DAY)) * 3_600_000, "morning"));
        // Setting up the activity is what schedules the alarms.
        Context context = Robolectric.buildActivity(AdConfigActivity.class).setup().get().getApplicationContext();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Picks the alarm whose interval is exactly seven days; get() throws if none was
        // scheduled.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream()
                .filter(alarm -> alarm.interval == AlarmManager.INTERVAL_DAY * 7).findFirst().get());
        // Idling lets the receiver run and post the notification before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(998877);
        assertEquals(context.getString(R.string.content_updated_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // The channel named by the notification must be registered with the NotificationManager.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
    }
}
