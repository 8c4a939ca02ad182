/*
 * Starts the Adjust SDK once an ld track id is known and republishes attribution changes. start
 * subscribes to AbTestPrefs' track-id stream, and each emitted id runs initAdjust, which builds
 * the config, tags sessions with the id, calls Adjust.onCreate and then lets
 * AdjustLifecycleObserver forward resume and pause events. Attribution updates from the SDK pass
 * through a shared PublishSubject to subscribers of getAttributionObservable.
 */
package com.brivirel.wallpapers.analytics;

import android.annotation.SuppressLint;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.brivirel.android.support.BrivirelAdjustConfig;
import com.brivirel.wallpapers.abtest.AbTestPrefs;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import timber.log.Timber;

public final class AdjustInitializer {
    private final Application application;
    private final AbTestPrefs abTestPrefs;
    private final AdjustLifecycleObserver lifecycleObserver;
    /**
     * A PublishSubject replays nothing, so a subscriber sees only attributions delivered after it
     * subscribes.
     */
    private final PublishSubject<AdjustAttribution> attributionSubject;

    public AdjustInitializer(Application app, AbTestPrefs abTestPrefs, AdjustLifecycleObserver adjustLifecycleObserver) {
        this.application = app;
        this.abTestPrefs = abTestPrefs;
        this.lifecycleObserver = adjustLifecycleObserver;
        PublishSubject<AdjustAttribution> publishSubject = PublishSubject.create();
        this.attributionSubject = publishSubject;
    }

    public final Observable<AdjustAttribution> getAttributionObservable() {
        return this.attributionSubject;
    }

    @SuppressLint(value={"CheckResult"})
    public final void start() {
        // The subscription is not kept, hence the CheckResult suppression; every emitted id
        // triggers a full initAdjust run.
        this.abTestPrefs.observeLdTrackId().subscribe(new Consumer(){

            @Override
            public final void accept(Object t) {
                String string = (String)t;
                AdjustInitializer.this.initAdjust(string);
            }
        });
        this.lifecycleObserver.register();
    }

    private final void initAdjust(String ldTrackId) {
        Timber.d("Adjust is initializing");
        BrivirelAdjustConfig config = new BrivirelAdjustConfig(this.application, "YOUR_ADJUST_APP_TOKEN", "production", ldTrackId);
        config.setSendInBackground(true);
        config.attachOnAttributionChangedListener(new OnAttributionChangedListener(){

            @Override
            public final void onAttributionChanged(AdjustAttribution attribution) {
                attributionSubject.onNext(attribution);
            }
        });
        // Set before onCreate so that sessions sent after creation carry the track id.
        Adjust.addSessionCallbackParameter("ldtrackid", ldTrackId);
        Adjust.onCreate(config);
        // Must follow onCreate: it may immediately replay a deferred Adjust.onResume, which needs
        // the SDK already created.
        this.lifecycleObserver.markInitialized();
    }

}
