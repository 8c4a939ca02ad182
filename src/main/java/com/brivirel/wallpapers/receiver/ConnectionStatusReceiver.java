/*
 * Starts a random-wallpaper run on a connectivity broadcast once the device is connected, then
 * disables itself so later broadcasts are ignored until it is enabled again.
 */
package com.brivirel.wallpapers.receiver;

import android.content.Context;
import android.content.Intent;

import com.brivirel.wallpapers.service.SetRandomWallpaperService;
import com.brivirel.wallpapers.util.NetworkUtils;

public class ConnectionStatusReceiver extends BaseReceiver {

  private static final String TAG = ConnectionStatusReceiver.class
      .getSimpleName();

  @Override public void onReceive(Context context, Intent intent) {
    if (NetworkUtils.isConnected(context)) {
      SetRandomWallpaperService.start(context);
      disableReceiver(context, getClass());
    }
  }
}
