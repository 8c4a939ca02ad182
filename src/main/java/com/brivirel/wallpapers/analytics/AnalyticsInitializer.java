/*
 * Initializes the Brivirel analytics SDK when the A/B test layer reports an ld track id. register
 * adds this object as an ABTest listener, and each onLdTrackId callback builds the SDK
 * configuration for the application with that id, the Adjust token and the analytics key, then
 * calls init.
 */
package com.brivirel.wallpapers.analytics;

import android.annotation.SuppressLint;
import android.app.Application;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.wallpapers.abtest.ABTest;

import timber.log.Timber;

@SuppressLint(value={"CheckResult"})
public final class AnalyticsInitializer
implements ABTest.Listener {
    private final Application application;
    private final ABTest abTest;
    private final AdjustInitializer adjustManager;

    public AnalyticsInitializer(Application app, ABTest abTest, AdjustInitializer adjustManager) {
        this.application = app;
        this.abTest = abTest;
        this.adjustManager = adjustManager;
    }

    public final void register() {
        this.abTest.addListener(this);
    }

    @Override
    public void onLdTrackId(String ldTrackId) {
        Timber.d("Brivirel analytics is initializing");
        BrivirelSdk.forApp(this.application).setLdTrackId(ldTrackId).setAdjustToken("YOUR_ADJUST_APP_TOKEN").setAnalyticsKey("YOUR_SERVICE_TOKEN").init();
    }
}
