/*
 * Forwards activity resume and pause events to Adjust, but only after markInitialized has been
 * called. Resumes arriving earlier set a flag and are replayed as a single Adjust.onResume when
 * initialization completes, while earlier pauses are dropped.
 */
package com.brivirel.wallpapers.analytics;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.brivirel.wallpapers.sensor.ActivityCallbacks;

import timber.log.Timber;

public final class AdjustLifecycleObserver {
    private final Application application;
    private boolean initialized;
    // Set when an onResume arrived before Adjust was initialized
    private boolean resumePending;

    public AdjustLifecycleObserver(Application app) {
        this.application = app;
    }

    public final void register() {
        this.application.registerActivityLifecycleCallbacks(new ActivityCallbacks(){

            @Override
            public void onActivityResumed(Activity activity) {
                // Several early resumes collapse into one pending flag, so markInitialized replays
                // onResume at most once.
                if (initialized) {
                    AdjustLifecycleObserver.this.resumeAdjust();
                } else {
                    Timber.d("Adjust: ignore onResume. Adjust is not initialized yet");
                    resumePending = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (initialized && !resumePending) {
                    AdjustLifecycleObserver.this.pauseAdjust();
                }
            }
        });
    }

    /**
     * Called by AdjustInitializer right after Adjust.onCreate; clears the flag before resuming so
     * the replay happens only once.
     */
    public final void markInitialized() {
        this.initialized = true;
        if (this.resumePending) {
            this.resumePending = false;
            this.resumeAdjust();
        }
    }

    private final void resumeAdjust() {
        Timber.d("Adjust.onResume()");
        Adjust.onResume();
    }

    private final void pauseAdjust() {
        Timber.d("Adjust.onPause()");
        Adjust.onPause();
    }

}
