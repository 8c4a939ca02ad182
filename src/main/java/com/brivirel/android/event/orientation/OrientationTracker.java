/*
 * Logs an orientation event after the device orientation has stayed unchanged for 30 seconds
 * during a session. Session states from SessionTracker drive it: 101 and 201 read the orientation,
 * restart the debouncer and subscribe to configuration-change broadcasts, while 200 disposes that
 * subscription and cancels the timer. Broadcasts restart the wait only when the orientation
 * differs from the orientation field. The delayed log reads that field when it fires. Manifest
 * meta-data can switch tracking off entirely.
 */
package com.brivirel.android.event.orientation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.f.BroadcastObservable;
import com.brivirel.android.event.Event;
import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OrientationTracker {

    private final Context context;

    private Debouncer debouncer;
    private Disposable orientationSubscription;
    private Observable<Intent> configurationChanges;

    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    @SuppressLint("CheckResult")
    public OrientationTracker(Context context) {
        this.context = context;
        // When tracking is off, debouncer and configurationChanges stay null and no session
        // subscription exists; createEvent still works because it needs only context.
        if (!isTrackingEnabled(context)) {
            return;
        }

        debouncer = new Debouncer(() -> logOrientation());

        configurationChanges = BroadcastObservable.observe(context, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));

        // The start value is only kept when the session is already in state 101
        SessionTracker sessionTracker = SessionTracker.getInstance();
        // A tracker built while the session is already in state 101 therefore starts watching at
        // once, instead of waiting for the next state change to arrive.
        SessionTracker.getInstance().getSessionStateObservable()
                .subscribeOn(Schedulers.computation())
                .startWith(101)
                .skip(sessionTracker.getSessionState() == 101 ? 0 : 1)
                .subscribe(state -> onSessionEvent(state));
    }

    private void logOrientation() {
        BrivirelSdk.logEvent(new OrientationEvent(orientation));
    }

    private void onSessionEvent(Integer state) throws Exception {
        // States 101 and 201 start watching the orientation, 200 stops it
        switch (state) {
            case 101:
            case 201:
                updateOrientation();
                debouncer.restart();
                orientationSubscription = configurationChanges
                        .subscribe(intent -> onConfigurationChanged(intent));
                break;
            case 200:
                if (orientationSubscription != null) {
                    orientationSubscription.dispose();
                }
                debouncer.cancel();
                break;
        }

    }

    private void onConfigurationChanged(Intent intent) throws Exception {
        updateOrientation();
    }

    private int currentOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    private void updateOrientation() {
        int newOrientation = currentOrientation();
        // Only a real change restarts the 30-second wait, e.g. portrait to landscape; a broadcast
        // for any other configuration change leaves the timer running.
        if (orientation != newOrientation) {
            debouncer.restart();
        }
        orientation = newOrientation;
    }

    private boolean isTrackingEnabled(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key defaults to true, so tracking stays on unless the app sets this
            // meta-data to false.
            return applicationInfo.metaData.getBoolean("com.brivirel.android.OrientationTracker", true);
        } catch (Error | Exception e) {
            return true;
        }
    }

    /**
     * Reads the live configuration rather than the stored field, so it works even when tracking is
     * disabled.
     */
    public Event createEvent() {
        return new OrientationEvent(currentOrientation());
    }
}
