/*
 * Owns the five config holders and fills them in two stages run on the io scheduler: once at
 * construction from the preference cache or bundled asset, and later from the network whenever the
 * session tracker emits 101 and the loader's last fetch is older than an hour. Both stages go
 * through a ConfigLoader from getLoader, which parses JSON into the holders via setValue.
 * observeInitialLoad lets callers wait for the first stage, while the outcome of each stage is
 * only logged.
 */
package com.ads.config.remote;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ads.config.ConfigProvider;
import com.ads.config.banner.BannerConfig;
import com.ads.config.banner.BannerConfigRepository;
import com.ads.config.global.GlobalConfig;
import com.ads.config.global.GlobalConfigRepository;
import com.ads.config.inter.InterConfig;
import com.ads.config.inter.InterConfigReader;
import com.ads.config.nativ.NativeConfig;
import com.ads.config.nativ.NativeConfigReader;
import com.ads.config.rewarded.RewardedConfig;
import com.ads.config.rewarded.RewardedConfigReader;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.advertiser.res.R;
import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.lang.ref.WeakReference;

/**
 * Ads config that loads its values from the local cache or assets and refreshes them from the
 * network.
 */
public class OptimizerConfig implements AdsConfig, ConfigProvider {

  private static final String TAG = "OptimizerConfig";

  private final Context context;
  private String url;
  private String assetName;

  /**
   * The loader is held weakly, so it may be collected between loads; a rebuilt loader starts with
   * lastUpdateMillis at 0 and therefore reports itself expired.
   */
  private WeakReference<ConfigLoader> cachedLoader;

  private final CompletableSubject initialLoad = CompletableSubject.create();

  final GlobalConfigRepository globalConfig;
  final BannerConfigRepository bannerConfig;
  final NativeConfig nativeConfig;
  final InterConfig interConfig;
  final RewardedConfig rewardedConfig;

  public OptimizerConfig(Context context, SessionTracker sessionTracker,
      String url, String assetName) {
    this.context = context;
    this.url = url;
    this.assetName = assetName;
    cachedLoader = new WeakReference<>(null);

    // Holders must be created before loadInitialConfig, because ConfigLoader's constructor reads
    // their value classes to register deserializers.
    globalConfig = new GlobalConfigRepository(this);
    bannerConfig = new BannerConfigRepository(this);
    nativeConfig = new NativeConfig(this);
    interConfig = new InterConfig(this);
    rewardedConfig = new RewardedConfig(this);

    loadInitialConfig();
    // The subscription result is not kept, so network reloads stay subscribed until the session
    // observable terminates.
    sessionTracker.getSessionStateObservable()
        .filter(OptimizerConfig::isUpdateEvent)
        .doOnNext(this::onUpdateEvent)
        .subscribe();
  }

  private static boolean isUpdateEvent(Integer integer) throws Exception {
    return integer == 101;
  }

  private void onUpdateEvent(Integer integer) throws Exception {
    loadNetworkConfig();
  }

  /**
   * Completes once the cached or bundled config has been applied, or has failed to load.
   */
  public Completable observeInitialLoad() {
    // CompletableSubject keeps its terminal state, so subscribers arriving after the first stage
    // has finished complete immediately.
    return initialLoad;
  }

  @Override
  public boolean isTablet() {
    return context.getResources().getBoolean(R.bool.is_tablet);
  }

  @Override
  public GlobalConfig getGlobalConfig() {
    return globalConfig;
  }

  @Override
  public BannerConfig getBannerConfig() {
    return bannerConfig;
  }

  @Override
  public NativeConfigReader getNativeConfig() {
    return nativeConfig;
  }

  @Override
  public InterConfigReader getInterConfig() {
    return interConfig;
  }

  @Override
  public RewardedConfigReader getRewardedConfig() {
    return rewardedConfig;
  }

  /**
   * Synchronized so concurrent callers share one instance instead of each building its own loader.
   */
  private synchronized ConfigLoader getLoader() {
    ConfigLoader loader = cachedLoader.get();
    if (loader == null) {
      loader = new ConfigLoader(context, this);
      cachedLoader = new WeakReference<>(loader);
    }
    return loader;
  }

  private void loadInitialConfig() {
    final ConfigLoader loader = getLoader();
    runLoad("cache", () -> loadLocalConfig(loader));
  }

  private void loadLocalConfig(ConfigLoader loader) throws Exception {
    try {
      loader.loadConfig(assetName);
    } finally {
      // Completes in finally so waiters are released even when both cache and asset fail; the
      // exception still reaches runAction and is logged as a failure.
      initialLoad.onComplete();
    }
  }

  private void loadNetworkConfig() {
    final ConfigLoader loader = getLoader();
    // The expiry check runs on the calling thread; fetchFromNetwork is synchronized, so
    // overlapping fetches run one after another.
    if (!loader.isExpired()) {
      AdLog.warn(TAG, "[network] - already loaded");
      return;
    }
    runLoad("network", () -> fetchRemoteConfig(loader));
  }

  private void fetchRemoteConfig(ConfigLoader loader) throws Exception {
    loader.fetchFromNetwork(url);
  }

  @SuppressLint("CheckResult")
  private void runLoad(String stage, Action action) {
    AdLog.info(TAG, "[%s] - start loading", stage);
    // subscribeOn moves the action to an io thread; the returned Disposable is discarded, so a
    // started load cannot be cancelled here.
    Completable.create(emitter -> runAction(action, emitter))
        .subscribeOn(Schedulers.io())
        .subscribe(
            () -> logSuccess(stage),
            e -> logFailure(stage, e)
        );
  }

  private static void runAction(Action action, CompletableEmitter emitter) throws Exception {
    try {
      action.run();
      emitter.onComplete();
    } catch (Exception | Error e) {
      emitter.onError(e);
    }
  }

  private static void logSuccess(String stage) throws Exception {
    AdLog.info(TAG, "[%s] - load successful", stage);
  }

  private static void logFailure(String stage, Throwable e) throws Exception {
    AdLog.warn(TAG, "[%s] - load fail: %s", stage, e.getMessage());
  }
}
