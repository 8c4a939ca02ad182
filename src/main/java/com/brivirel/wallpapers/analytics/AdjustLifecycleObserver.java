package com.brivirel.wallpapers.analytics;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.brivirel.wallpapers.sensor.ActivityCallbacks;

/**
 * Forwards activity resume and pause to Adjust only after markInitialized; a resume that arrives
 * earlier is remembered and replayed then.
 */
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
                if (initialized) {
                    AdjustLifecycleObserver.this.resumeAdjust();
                } else {
                    d.a.a_2.a("Adjust: ignore onResume. Adjust is not initialized yet", new Object[0]);
                    resumePending = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Skipping pause while a resume is still pending keeps Adjust from getting onPause
                // without a matching onResume.
                if (initialized && !resumePending) {
                    AdjustLifecycleObserver.this.pauseAdjust();
                }
            }
        });
    }

    /**
     * Replays just one deferred resume, however many resumes arrived before this call.
     */
    public final void markInitialized() {
        this.initialized = true;
        if (this.resumePending) {
            this.resumePending = false;
            this.resumeAdjust();
        }
    }

    private final void resumeAdjust() {
        d.a.a_2.a("Adjust.onResume()", new Object[0]);
        Adjust.onResume();
    }

    private final void pauseAdjust() {
        d.a.a_2.a("Adjust.onPause()", new Object[0]);
        Adjust.onPause();
    }

}
