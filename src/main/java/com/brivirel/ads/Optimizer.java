package com.brivirel.ads;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.ads.config.banner.BannerConfig;
import com.ads.config.global.GlobalConfig;
import com.ads.config.inter.InterConfigReader;
import com.ads.config.nativ.NativeConfigReader;
import com.ads.config.remote.OptimizerConfig;
import com.ads.config.rewarded.RewardedConfigReader;
import com.brivirel.ads.advertiser.AdvertiserConfig;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The ads entry point: holds the remote ads config (see {@link OptimizerConfig}) and starts the
 * MoPub SDK once the cached or bundled config is in place. Ad views wait for
 * {@link #getReadySubject()} before they load.
 */
public final class Optimizer {

    private static final String TAG = "Optimizer";

    private static volatile Optimizer instance;

    private final OptimizerConfig config;
    private final OptimizerConsentManager consentManager;
    private final BehaviorSubject<Boolean> readySubject = BehaviorSubject.create();

    @SuppressLint("CheckResult")
    private Optimizer(Application app, String url, String assetName) {
        config = new OptimizerConfig(app, SessionTracker.getInstance(), url, assetName);
        consentManager = new OptimizerConsentManager(config.getGlobalConfig());
        config.observeInitialLoad()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> initializeSdk(app));
    }

    /**
     * Creates the instance: the config is read from the cache or the asset assetName, and
     * refreshed from url on session starts. Later calls are ignored.
     */
    public static synchronized void initialize(Application app, String url, String assetName,
                                               AdvertiserConfig advertiserConfig) {
        if (instance == null) {
            AdLog.info(TAG, "initialize with %s", advertiserConfig);
            instance = new Optimizer(app, url, assetName);
        }
    }

    /** Null until {@link #initialize} has run. */
    public static Optimizer getInstance() {
        return instance;
    }

    /** Whether the ads have been initialized, so that ad networks may run. */
    public static boolean isAdsEnabled() {
        return instance != null;
    }

    public boolean isReady() {
        return Boolean.TRUE.equals(readySubject.getValue());
    }

    /** Emits true once the SDK is ready, at once for subscribers that come later. */
    public Observable<Boolean> getReadySubject() {
        return readySubject;
    }

    public GlobalConfig getGlobalConfig() {
        return config.getGlobalConfig();
    }

    public BannerConfig getBannerConfig() {
        return config.getBannerConfig();
    }

    public InterConfigReader getInterConfig() {
        return config.getInterConfig();
    }

    public NativeConfigReader getNativeConfig() {
        return config.getNativeConfig();
    }

    public RewardedConfigReader getRewardedConfig() {
        return config.getRewardedConfig();
    }

    public OptimizerConsentManager getConsentManager() {
        return consentManager;
    }

    /** See {@link AdLog#setLogLevel(int)}; -1 turns the log off. */
    public void setLogLevel(int level) {
        AdLog.setLogLevel(level);
    }

    /**
     * MoPub starts with any of the app's ad units; the first one the config names is used.
     */
    private void initializeSdk(Application app) {
        String adUnit = getBannerConfig().getPhoneAdUnitKey();
        if (TextUtils.isEmpty(adUnit)) {
            adUnit = getInterConfig().getAdUnitId();
        }
        if (TextUtils.isEmpty(adUnit)) {
            adUnit = getNativeConfig().getAdUnitId();
        }
        if (TextUtils.isEmpty(adUnit)) {
            adUnit = getRewardedConfig().getAdUnitId();
        }
        AdLog.info(TAG, "initialize MoPub with %s", adUnit);
        MoPub.initializeSdk(app, new SdkConfiguration.Builder(adUnit).build(), this::onSdkInitialized);
    }

    private void onSdkInitialized() {
        AdLog.info(TAG, "MoPub initialized");
        consentManager.onSdkInitialized();
        readySubject.onNext(true);
    }
}
