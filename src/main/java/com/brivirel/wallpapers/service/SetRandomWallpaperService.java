/*
 * Runs one random-wallpaper request per start. The static starters build an intent carrying the
 * parallax and pending flags, and onStartCommand sends the request through NetworkManager and
 * subscribes to its responses. Results arrive through the ServiceScheduler.Callback methods, which
 * unregister from the scheduler and stop the service. onDestroy drops the subscription and clears
 * the static running flag. A failed pending run enables ConnectionStatusReceiver, which starts a
 * new run once the device is connected.
 */
package com.brivirel.wallpapers.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.preference.PreferenceManager;

import com.brivirel.wallpapers.network.NetworkManager;
import com.brivirel.wallpapers.receiver.ConnectionStatusReceiver;
import com.brivirel.wallpapers.receiver.ServiceScheduler;

import logging.core.Logger;
import reactive.Subscription;

/**
 * Service that is responsible to set the wallpaper
 */

public class SetRandomWallpaperService extends Service implements ServiceScheduler.Callback {

  public static final String TAG = SetRandomWallpaperService.class.getSimpleName();

  /**
   * Static so that launch can see whether an instance exists; set in onStartCommand and cleared in
   * onDestroy.
   */
  private static boolean running;

  public static boolean isRunning() {
    return running;
  }

   Subscription subscription;
  ServiceScheduler scheduler;
  boolean pending;
  boolean parallax;

  /**
   * Reads use_parallax, which defaults to true when unset, and marks the run pending so that a
   * failure enables the connectivity receiver.
   */
  public static void startPending(Context context) {
    boolean parallax =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_parallax",
            true);
    launch(context, parallax, true);
  }

  public static void start(Context context) {
    boolean parallax =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_parallax",
            true);
    launch(context, parallax, false);
  }

  public static void startWithParallax(Context context, boolean value) {
    launch(context, value, false);
  }

  /**
   * A running instance is stopped before the new start, so its onDestroy drops the old
   * subscription before another request is sent.
   */
  private static void launch(Context context, boolean parallax, boolean pending) {
    Intent serviceLauncher = new Intent(context, SetRandomWallpaperService.class);
    serviceLauncher.putExtra("parallax", parallax);
    serviceLauncher.putExtra("pending", pending);
    if (running) {
      context.stopService(serviceLauncher);
    }
    context.startService(serviceLauncher);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    running = true;
    // A sticky service restarted by the system gets a null intent, so it stops instead of sending
    // a request without flags.
    if (intent != null) {
      parallax = intent.getBooleanExtra("parallax", false);
      pending = intent.getBooleanExtra("pending", false);
      Logger.debug("Send request");
      NetworkManager.getInstance().sendRequest(getApplicationContext());
      subscription = NetworkManager.getInstance().responses.subscribe(new ResultAction(this),
          ErrorAction.create());
    } else {
      stopSelf();
    }

    return START_STICKY;
  }

  @Override public void onDestroy() {
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
    running = false;
    super.onDestroy();
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public final void onRequestFailed() {
    finishRequest();
    if (pending) {
      // wait for connectivity before retrying
      ConnectionStatusReceiver.enableReceiver(this, ConnectionStatusReceiver.class);
    }
    stopSelf();
  }

  @Override public final void onRequestSucceeded() {
    finishRequest();
    stopSelf();
  }

  static void logError(Throwable error) {
    Logger.error(error.getMessage(), error);
  }

  private void finishRequest() {
    scheduler.unregister(this);
  }
}
