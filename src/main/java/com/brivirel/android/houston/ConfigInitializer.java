/*
 * Produces one TrackedConfig for the listener and then keeps it current. start tries the stored
 * attribution, then the network, then the bundled asset under a fixed key. startWithLdTrackId goes
 * straight to the asset under the caller's key. Either path ends in startAttribution on the main
 * thread, which the attributionStarted flag lets run only once. That call saves the config,
 * notifies the listener and, once the save succeeds, refetches on every session-start state,
 * overwriting the config in place. cancel, on the main thread after a start call, forces a result
 * at once.
 */
package com.brivirel.android.houston;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brivirel.android.houston.web.ConfigFetcher;
import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

@SuppressLint({"LogNotTimber", "CheckResult"})
class ConfigInitializer<Config> implements Cancellable {

    // Lets the listener receive onConfigLoaded at most once, whether normal loading or cancel gets
    // there first; getAndSet returns the previous value.
    private final AtomicBoolean attributionStarted = new AtomicBoolean(false);

    // Creation time; cancel compares it with the current time to warn when loading is cut off
    // before 2500 ms.
    private final long startTime;

    private final Context context;
    private final Houston.ConfigListener<Config> listener;
    private final HoustonPreferences storage;
    private final ConfigFetcher webLoader;
    private final ConfigLoader<Config> configLoader;

    private Disposable subscription;
    // The last pipeline handed to subscribeSource; cancel blocks on it when a track id is already
    // stored.
    private Single<TrackedConfig<Config>> source;

    ConfigInitializer(Context context,
                      Houston.ConfigListener<Config> listener,
                      HoustonPreferences storage,
                      ConfigFetcher webLoader,
                      ConfigLoader<Config> configLoader) {
        this.context = context;
        startTime = System.currentTimeMillis();
        this.listener = listener;
        this.storage = storage;
        this.webLoader = webLoader;
        this.configLoader = configLoader;
    }

    // With no stored track id, saves defaultKey and parses the bundled asset, picking that key's
    // entry, without any network request. With a stored id, it logs an error and falls back to
    // start().
    Cancellable startWithLdTrackId(String defaultKey) {
        Cancellable result;
        // The builder calls this only when the stored id is empty, but a stored empty string is
        // still non-null here, so that case goes to start().
        if (storage.getLdTrackId() != null) {
            Log.e("Houston", "houston was incorrectly initialized");

            //то ничего страшного - возьмем того кого сохранили на диск
            result = start();
        } else {
            //handle null ldTrackId value
            storage.setLdTrackId(defaultKey);

            result = subscribeSource(configLoader.loadFromAssets(context, defaultKey)
                    .subscribeOn(Schedulers.io()));
        }

        return result;
    }

    // возвращаем Cancellable tracked config
    Cancellable start() {
        // порядок попыток: диск > сеть > дефолт
        Single<TrackedConfig<Config>> source =
                Single
                        .<TrackedConfig<Config>>create(this::loadCache).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(
                                webLoader
                                        .fetchConfig()
                                        .flatMap(configLoader::loadFromString))
                        .onErrorResumeNext(configLoader.loadFromAssets(context, "YYA00001"));

        // Each stage runs only if the one before it fails: the cache read on the io scheduler,
        // then fetchConfig parsed by loadFromString, then the bundled asset under the fixed
        // fallback key.
        return subscribeSource(source);
    }

    // Emits the "No cache" error when no track id is stored, which moves start() on to the
    // network. Otherwise it blocks on the stored attribution, falling back to the asset parsed
    // with the stored id. If both fail, blockingGet throws and Single.create turns that into an
    // error, which also moves start() on.
    private void loadCache(SingleEmitter emitter) throws Exception {
        String ldTrackId = storage.getLdTrackId();

        if (ldTrackId == null) {
            emitter.onError(new Exception("No cache"));
        } else {
            emitter.onSuccess(
                    configLoader.loadStored(storage)
                            .onErrorResumeNext(configLoader.loadFromAssets(context, ldTrackId))
                            .blockingGet());
        }
    }

    // Keeps the pipeline for cancel and subscribes so that results arrive on the main thread, as
    // startAttribution requires. It returns this, so the caller's Cancellable is this object's
    // cancel.
    private Cancellable subscribeSource(Single<TrackedConfig<Config>> source) {
        this.source = source;
        subscription = source
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startAttribution, ConfigInitializer::logAssetError);

        return this;
    }

    private static void logAssetError(Throwable error) throws Exception {
        // Hands a failure from the whole load chain to the current thread's uncaught-exception
        // handler via Houston.reportFatalError.
        Houston.reportFatalError("Unable to parse asset config", error);
    }

    @Override
    public void cancel() throws IllegalArgumentException {
        // Must run on the main thread. Once the initial load has delivered or failed, RxJava marks
        // the subscription disposed and cancel throws.
        Houston.checkMainThread();
        if (subscription == null || subscription.isDisposed())
            throw new IllegalArgumentException("LdTrackID has already received");

        if (storage.getLdTrackId() != null) {
            // With a stored id, this blocks the main thread on the same pipeline. The first
            // subscription is not disposed, so whichever delivery comes second is dropped by the
            // attributionStarted check.
            startAttribution(source.blockingGet());
            return;
        }

        // предупреждаем, если процесс прерван раньше чем через 2,5 сек.
        if ((System.currentTimeMillis() - startTime) < 2500) {
            Log.w("Houston", "houston process was interrupted too fast: " + (System.currentTimeMillis() - startTime) + "ms");
        }
        // With no stored id, the fallback asset is parsed synchronously on the main thread, and
        // the pending load is then disposed so that it cannot deliver a second config.
        TrackedConfig<Config> config = configLoader.loadFromAssets(context, "YYA00001").blockingGet();
        subscription.dispose();

        // false means the pending load delivered in the meantime; in that case cancel throws, and
        // reportMissed is sent without waiting for its result only when this call delivered.
        if (startAttribution(config)) {
            webLoader.reportMissed().subscribeOn(Schedulers.io()).subscribe();
        } else {
            throw new IllegalArgumentException("LdTrackID has already received");
        }
    }

    // Returns false if a config was already delivered. The listener is called at once on the main
    // thread without waiting for the save. If the save fails, the error is ignored and no session
    // refresh is set up.
    private boolean startAttribution(TrackedConfig<Config> config) {
        Houston.checkMainThread();
        if (attributionStarted.getAndSet(true)) return false;

        configLoader.saveConfig(storage, config)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> onAttributionSucceeded(config), ConfigInitializer::ignoreError);

        listener.onConfigLoaded(config);

        return true;
    }

    private static void ignoreError(Throwable e) throws Exception {
        //ignore it
    }

    private void onAttributionSucceeded(TrackedConfig<Config> config) throws Exception {
        observeSessionStart(config);
    }

    private void observeSessionStart(TrackedConfig<Config> config) {
        // startWith(101) makes the first refresh run right after the save; later refreshes run
        // whenever the session tracker emits 101 again.
        SessionTracker.getInstance()
                .getSessionStateObservable()
                .startWith(101)
                .filter(ConfigInitializer::isSessionStart)
                .observeOn(Schedulers.io())
                .subscribe(s -> onSessionStart(config, s));
    }

    private static boolean isSessionStart(Integer s) throws Exception {
        return 101 == s;
    }

    private void onSessionStart(TrackedConfig<Config> config, Integer s) throws Exception {
        runAttributionUpdate(config);
    }

    // Fetches only if the config has changed, parses the result with the current track id (which
    // picks that entry or DEFAULT), saves it blocking, then on the main thread copies it into the
    // existing object. Errors leave the config as it was.
    private void runAttributionUpdate(TrackedConfig<Config> config) {
        webLoader.fetchIfModified()
                .flatMap(json -> attributionSource(config, json))
                .doOnSuccess(this::saveAttribution)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> deliverConfig(config, c), ConfigInitializer::logAttributionError);
    }

    private SingleSource<TrackedConfig<Config>> attributionSource(TrackedConfig<Config> config, String json) throws Exception {
        return configLoader.loadFromStringWithKey(json, config.getTrackId());
    }

    private void saveAttribution(TrackedConfig<Config> c) throws Exception {
        configLoader
                .saveConfig(storage, c)
                .blockingAwait();
    }

    @SuppressWarnings("unchecked")
    private static void deliverConfig(TrackedConfig config, TrackedConfig c) throws Exception {
        // Only the payload is replaced, and the original keeps its track id. Anyone holding the
        // object that was given to the listener sees the update without another onConfigLoaded
        // call.
        config.setConfig(c.getConfig());
    }

    private static void logAttributionError(Throwable e) throws Exception {
        // в случае ошибки - оставляем и продолжаем как было...
        Timber.d(e, "HOUSTON runAttributionUpdate");
    }

}
