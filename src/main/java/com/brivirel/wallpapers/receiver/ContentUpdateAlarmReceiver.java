/*
 * Schedules a weekly broadcast alarm aimed at this receiver and, when it fires in the 9 o'clock
 * hour, posts a notification that opens an activity by action. The alarm is found again by
 * rebuilding an equal PendingIntent, and the scheduled time is mirrored in AppPrefs so a later
 * call can tell whether the live alarm already matches getAlarmTime.
 */
package com.brivirel.wallpapers.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.prefs.AppPrefs;

import java.util.Calendar;

import timber.log.Timber;

public class ContentUpdateAlarmReceiver extends BroadcastReceiver{

    public static void scheduleUpdateAlarm(Context context) {
        Timber.d("Try set update alarm");
        boolean isUp = isAlarmScheduled(context);
        Timber.d("isUp %b", isUp);
        if (isUp) {
            // When the stored time differs from getAlarmTime, the old alarm is cancelled and a new
            // one is set below, so changing getAlarmTime reschedules on the next call.
            if(getAlarmTime().equals(AppPrefs.getContentUpdateTime(context))){
                return; //we already have current scheduled alarm
            }
            else{
                cancelUpdateAlarm(context);
            }
        }

        // weekly on Friday at 9:15; from Thursday on the first run moves to next week
        Calendar c = Calendar.getInstance();
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY
            || c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
            || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
            c.add(Calendar.WEEK_OF_YEAR, 1);
        }
        // Example: on a Wednesday no week is added and this lands on the Friday two days later; on
        // a Thursday the added week makes it the Friday eight days later.
        c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 15);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device, and the inexact weekly repeat
        // lets the system shift delivery, which is why onReceive checks the hour.
        am.setInexactRepeating(AlarmManager.RTC,
                c.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7,
                getAlarmIntent(context)
        );

        AppPrefs.setContentUpdateTime(context, getAlarmTime());
    }

    public static void cancelUpdateAlarm(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getAlarmIntent(context));
        // Clears the stored time, so a later scheduleUpdateAlarm that finds a live alarm cancels
        // and re-sets it.
        AppPrefs.setContentUpdateTime(context, "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("repeating_interval_604800000_6_9_15")){
            Timber.d("Alarm! Show notification");
            // Example: a delivery at 10:40 reads hour 10 and posts nothing until the next weekly
            // firing.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if(hour != 9) return; // be sure to deliver is at morning

            Intent resultIntent = new Intent("com.brivirel.wallpapers.receiver.ContentUpdated");
            int notifyID = 998877;

            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and replaces
            // its extras each time.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                    notifyID,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8 and later post a notification only on a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("content_updates",
                        context.getString(R.string.content_updated_title), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "content_updates")
                    .setSmallIcon(R.drawable.ic_statusbar)
                    .setLargeIcon(bitmap)
                    .setContentTitle(context.getString(R.string.content_updated_title))
                    .setContentText(context.getString(R.string.content_updated))
                    .setContentIntent(resultPendingIntent)
                    .setCategory("recommendation")
                    .setAutoCancel(true);

            // Posting under the fixed id replaces an earlier update notification instead of adding
            // another; auto-cancel removes it when tapped.
            notificationManager.notify(notifyID, mBuilder.build());
        }
    }

    private static PendingIntent getAlarmIntent(Context context){
        // isAlarmScheduled builds an equal intent (same component and action) with the same
        // request code, which is what lets its FLAG_NO_CREATE lookup find this one.
        Intent intent = new Intent(context.getApplicationContext(), ContentUpdateAlarmReceiver.class);
        intent.setAction("repeating_interval_604800000_6_9_15");
        return PendingIntent.getBroadcast(context.getApplicationContext(), 998877, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static boolean isAlarmScheduled(Context c) {
        Intent i = new Intent(c, ContentUpdateAlarmReceiver.class);
        i.setAction("repeating_interval_604800000_6_9_15");
        PendingIntent p = PendingIntent.getBroadcast(c, 998877, i, PendingIntent.FLAG_NO_CREATE);
        return p != null;
    }

    private static String getAlarmTime(){
        // Only compared with the stored time; the real alarm time is set separately in
        // scheduleUpdateAlarm, so both must change together.
        return "9:15";
    }
}
