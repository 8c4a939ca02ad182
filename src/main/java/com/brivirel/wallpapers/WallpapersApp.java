/*
 * Sets up the whole app when the application object is created. It first publishes itself as a
 * static singleton and starts the dependency container, then creates the analytics tracker and
 * crash reporting, then runs a fixed series of init steps. Each injected component is held as a
 * Lazy taken in the constructor, and its value is read only inside the init steps, which run after
 * DependencyProvider.start(this). Background job creators are registered last.
 */
package com.brivirel.wallpapers;

import com.brivirel.android.BaseApplication;
import com.brivirel.sos.MapVariantChooser;
import com.brivirel.sos.Sos;
import com.brivirel.sos.variant.OfferVariant;
import com.brivirel.sos.variant.initial.InitialOfferVariant;
import com.brivirel.wallpapers.abtest.ABTest;
import com.brivirel.wallpapers.ads.PremiumAdsInitializer;
import com.brivirel.wallpapers.analytics.AdjustInitializer;
import com.brivirel.wallpapers.analytics.AnalyticsInitializer;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.help.HelpPresenter;
import com.brivirel.wallpapers.job.RandomWallpaperJobCreator;
import com.brivirel.wallpapers.job.WallpaperJobCreator;
import com.brivirel.wallpapers.premium.BillingManager;
import com.brivirel.wallpapers.sensor.AnalyticsHolder;
import com.brivirel.wallpapers.sos.PremiumSosActivity;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import kotlin.Lazy;

public class WallpapersApp extends BaseApplication {

    /**
     * Assigned at the start of initialize(); getInstance() returns null until then.
     */
    private static WallpapersApp instance;
    private Lazy<HelpPresenter> helpProvider;
    private Lazy<BillingManager> subscriptionProvider;
    private Lazy<AdjustInitializer> featureProvider;
    private Tracker tracker;
    private Lazy<PremiumAdsInitializer> adsProvider;
    private Lazy<AnalyticsInitializer> schedulerProvider;
    private Lazy<ABTest> abTestProvider;

    /**
     * Only Lazy handles are taken here; none of their values is read until initialize() has
     * started the container.
     */
    public WallpapersApp() {
        helpProvider = DependencyProvider.inject(HelpPresenter.class);
        subscriptionProvider = DependencyProvider.inject(BillingManager.class);
        featureProvider = DependencyProvider.inject(AdjustInitializer.class);
        adsProvider = DependencyProvider.inject(PremiumAdsInitializer.class);
        schedulerProvider = DependencyProvider.inject(AnalyticsInitializer.class);
        abTestProvider = DependencyProvider.inject(ABTest.class);
    }

    public static WallpapersApp getInstance() {
        return instance;
    }

    @Override
    protected void initialize() {
        // Assigned before anything else so any component started below that calls getInstance()
        // gets this object.
        instance = this;

        // Must run before the init steps below, because each of them resolves one of the Lazy
        // handles through getValue().
        DependencyProvider.start(this);

        initAnalytics();

        Fabric.with(this, new Crashlytics());
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(false)
                .build(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.addOrigin("Flurry_Mopub_Android", "6.9.2");

        com.facebook.h.a(false);
        initEmpty();

        // Each step from here on resolves one Lazy and calls its start, init or register method
        // once, in this order.
        initAbTests();
        initAds();
        initHelp();
        initFeatureFlags();
        initWallpaperManager();
        initScheduler();
        initSubscriptions();
        initSos();
        scheduleJobs();
    }

    private void initEmpty() {

    }

    /**
     * JobManager.create(this) sets up the shared manager that JobManager.instance() returns on the
     * next line, so this order must stay.
     */
    private void scheduleJobs() {
        JobManager.create(this).addJobCreator(new WallpaperJobCreator());
        JobManager.instance()
                .addJobCreator(new RandomWallpaperJobCreator());
    }

    public void initAnalytics() {
        getTracker();
    }

    /**
     * Synchronized so that concurrent first calls build only one Tracker, and every later call
     * returns the cached one. initAnalytics calls it early so the tracker exists before the other
     * steps run.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.google_analytics);
            tracker.c(true);
        }
        return tracker;
    }

    public void initAds() {
        adsProvider.getValue()
                .start();
    }

    private void initWallpaperManager() {
        AnalyticsHolder.getInstance().init(this);
    }

    private void initFeatureFlags() {
        featureProvider.getValue()
                .start();
    }

    private void initHelp() {
        helpProvider.getValue()
                .init();
    }

    private void initSubscriptions() {
        subscriptionProvider.getValue()
                .init();
    }

    private void initScheduler() {
        schedulerProvider.getValue()
                .register();
    }

    private void initAbTests() {
        abTestProvider.getValue()
                .start();
    }

    /**
     * Configures Sos so that each listed source name maps to InitialOfferVariant, and that variant
     * class is shown by PremiumSosActivity. "sos" is set as the default source.
     */
    private void initSos() {
        Sos.builder(this)
                .setLicenseKey("YOUR_BILLING_PUBLIC_KEY")
                .setVariantChooser(new MapVariantChooser(new HashMap<String, OfferVariant>() {

                    {
                        put("App Start", new InitialOfferVariant());
                        put("Parallax Badge", new InitialOfferVariant());
                        put("Parallax Set Button", new InitialOfferVariant());
                        put("Picture Badge", new InitialOfferVariant());
                        put("Picture Set Button", new InitialOfferVariant());
                    }
                }))
                .registerVariant(InitialOfferVariant.class, PremiumSosActivity.class)
                .setDefaultSource("sos")
                .init();
    }
}
