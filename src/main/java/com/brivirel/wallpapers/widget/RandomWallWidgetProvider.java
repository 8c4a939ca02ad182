/*
 * App widget whose icon, when tapped, starts one random-wallpaper job and shows a progress icon
 * until the job reports back. buildRemoteViews gives each widget a click broadcast back to this
 * provider carrying its widget id. onReceive handles that click by registering for the local
 * result broadcast, switching the icon, storing the widget id in default preferences and
 * scheduling RandomWallpaperJob. The result broadcast then shows a toast on failure, unregisters
 * and restores the normal icon, using the stored id when the intent carries none.
 */
package com.brivirel.wallpapers.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.job.RandomWallpaperJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;

import timber.log.Timber;

import java.util.Arrays;
import java.util.Set;

public class RandomWallWidgetProvider extends AppWidgetProvider {
    /**
     * The fully qualified class name serves as the custom click action string.
     */
    private static final String changeWallpaperAction =
            RandomWallWidgetProvider.class.getCanonicalName();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Timber.d("onEnabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Timber.d("onUpdate " + Arrays.toString(appWidgetIds));

        // Each widget gets fresh RemoteViews with its own click intent.
        for (int widgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(widgetId, buildRemoteViews(context, widgetId));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Timber.d("onDeleted " + Arrays.toString(appWidgetIds));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Timber.d("onDisabled");
    }

    private boolean hasPendingJobs() {
        boolean hasJobs = false;
        // Jobs are looked up by the tag string "SetRandomWallpaperJob"; an empty set means no
        // pending jobs.
        Set<Job> requests = JobManager.instance().getAllJobsForTag("SetRandomWallpaperJob");

        for (Job request : requests) {
            // Any single unfinished job is enough to report pending work.
            if (!request.isFinished()) {
                hasJobs = true;
            }
        }

        return hasJobs;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches standard widget broadcasts such as updates; custom actions
        // fall through to the checks below.
        super.onReceive(context, intent);

        if (intent.getAction() != null) {
            if (intent.getAction().equals(changeWallpaperAction)) {
                Timber.d("ACTION_CHANGE_WALLPAPER");

                //desire to change the wallpaper again?
                // if already has a pending job - swallow this action
                if (!hasPendingJobs()) {
                    registerResultReceiver(context);

                    refreshWidget(context, intent, true);

                    applyRandomWallpaper(context);
                }
            } else if (intent.getAction().equals("com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver.BROADCAST")) {
                Timber.d("WallpaperSetResultAction");
                // A missing extra counts as failure.
                boolean result = intent.getBooleanExtra("resultExtra", false);

                if (!result) {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                }

                unregisterResultReceiver(context);
                refreshWidget(context, intent, false);
            }
        }
    }

    private void refreshWidget(Context context, Intent intent, boolean inProgress) {
        int widgetId;

        // Click intents carry the widget id; the result broadcast falls back to the id saved when
        // progress started, and to 0 if none was saved.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        } else {
            widgetId = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        RemoteViews rv = buildRemoteViews(context, widgetId);
        if (inProgress) {
            rv.setImageViewResource(R.id.icon, R.drawable.ic_widget_progress);
            // Saving the id lets the later result broadcast restore the icon on the same widget.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            editor.apply();
        } else {
            rv.setImageViewResource(R.id.icon, R.drawable.ic_widget);
        }

        // Update the widget
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        awm.updateAppWidget(widgetId, rv);
    }

    private void applyRandomWallpaper(Context context) {
        RandomWallpaperJob.scheduleFromPreferences(context);
    }

    private RemoteViews buildRemoteViews(Context context, int widgetId) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_random_wall);

        Intent updateIntent = new Intent(context, RandomWallWidgetProvider.class);
        updateIntent.setAction(changeWallpaperAction);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // Using widgetId as the request code keeps each widget's PendingIntent distinct, since
        // intents differing only in extras would otherwise match one shared PendingIntent.
        view.setOnClickPendingIntent(R.id.icon, PendingIntent
                .getBroadcast(context, widgetId, updateIntent, 0));

        return view;
    }

    private void registerResultReceiver(Context context) {
        // Registers this provider instance itself for the local result broadcast, which then
        // arrives through onReceive.
        IntentFilter intentFilter = new IntentFilter(
                "com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver.BROADCAST");

        LocalBroadcastManager.getInstance(context).
                registerReceiver(this, intentFilter);
    }

    private void unregisterResultReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
