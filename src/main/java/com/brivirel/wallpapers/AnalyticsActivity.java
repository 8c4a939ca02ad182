/*
 * Opens a Flurry session in onStart and closes it in onStop. Launch timing is logged at start, and
 * viewed wallpapers are logged just before the session ends.
 */
package com.brivirel.wallpapers;

import android.support.v7.app.AppCompatActivity;

import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.flurry.android.FlurryAgent;

public class AnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this);

        FlurryEvents.logLaunchTiming();
    }

    @Override
    protected void onStop() {
        FlurryEvents.logViewedWallpapers();
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

}
