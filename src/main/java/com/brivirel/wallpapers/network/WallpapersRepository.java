/*
 * Loads the wallpaper list, the tag map and the parallax collection over HTTP and keeps the latest
 * of each in a BehaviorSubject. Each successful response is also written as JSON to a file in the
 * cache directory, so a later network failure can fall back to it. Every request goes through a
 * WallpapersApi built anew on one shared OkHttpClient and one Moshi instance that carries the
 * sparse-array and boolean adapters. All results are handled on the Android main thread. The short
 * list stands in until the full list arrives, which the loaded flag tracks.
 */
package com.brivirel.wallpapers.network;

import android.content.Context;
import android.util.SparseArray;

import com.brivirel.android.support.Endpoints;
import com.brivirel.wallpapers.data.ParallaxWallpapersCollection;
import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.indexing.AppIndexer;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class WallpapersRepository {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile WallpapersRepository instance;

    private Moshi moshi;
    private OkHttpClient httpClient;

    /**
     * Becomes true as soon as fetchFullList is called. It is cleared when a full list arrives from
     * the network or its cache, or when the cache read fails.
     */
    private boolean loading;
    /**
     * Set by a full list from the network or from its cache file. While it is true, short lists
     * are cached but not pushed to fullListSubject; only a failed full-list cache read clears it.
     */
    private boolean loaded;

    /**
     * Full list always preserved in memory.
     */
    private BehaviorSubject<WallpapersCollection> fullListSubject;
    /**
     * Holds the latest tag map. Its value stays null until tags arrive from the cache file or the
     * network, and requestTags checks this to decide whether to read the cache.
     */
    private BehaviorSubject<SparseArray<List<String>>> tagsSubject;
    /**
     * Results are wrapped in Notification so that a failure reaches observers as an ordinary
     * value. The subject itself never terminates and stays open for later successes.
     */
    private BehaviorSubject<Notification<ParallaxWallpapersCollection>> parallaxSubject;

    public WallpapersRepository() {
        fullListSubject = BehaviorSubject.create();
        tagsSubject = BehaviorSubject.create();
        parallaxSubject = BehaviorSubject.create();

        moshi = new Moshi.Builder()
                .add(new ImageDataSparseAdapter())
                .add(new ContentTagsAdapter())
                .add(new BooleanIntAdapter())
                .build();
    }

    /**
     * Copying the volatile field into a local keeps the common path to a single volatile read. The
     * second check inside the lock stops two threads from both constructing an instance.
     */
    public static WallpapersRepository getInstance() {
        WallpapersRepository localInstance = instance;
        if (localInstance == null) {
            synchronized (WallpapersRepository.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new WallpapersRepository();
                }
            }
        }
        return localInstance;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the current subject object. A caller that holds it across resetFullList stays on the
     * old subject and sees no later lists.
     */
    public BehaviorSubject<WallpapersCollection> getFullListSubject() {
        return fullListSubject;
    }

    public Observable<Notification<ParallaxWallpapersCollection>> observeParallax() {
        return parallaxSubject.asObservable();
    }

    /**
     * Null until a tag map has been emitted.
     */
    public SparseArray<List<String>> getCachedTags() {
        return tagsSubject.getValue();
    }

    /**
     * Replaces the subject but leaves loaded and loading as they were. If a full list has loaded
     * before, short lists therefore still will not reach the new subject.
     */
    public void resetFullList() {
        fullListSubject = BehaviorSubject.create();
    }

    /**
     * Call API to refresh all data.
     * Save to cache and update each {@link Observable}.
     *
     * @param context to make requests
     */
    public void refreshAll(Context context) {
        // Both list requests emit into fullListSubject; the short list only until the full list
        // has loaded.
        requestShortList(context);
        loadFullList(context);
        // The catch only sees exceptions thrown while the request is being built and started.
        // Network and parsing failures arrive asynchronously in logRequestFailure.
        try {
            requestTags(context);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Check cacheFile, then subscribe and call for actual data.
     *
     * @param context to make requests
     */
    public void requestTags(final Context context) {
        Timber.d("requestTags()");
        Subscription tagsSubscription = null;
        // The disk cache is read only while nothing is held in memory. The subscription is kept so
        // that a network response arriving first can cancel the pending read, and stale cached
        // tags cannot replace fresh ones.
        if (tagsSubject.getValue() == null) {
            tagsSubscription = readTags(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTagsLoaded, WallpapersRepository::logTagsFailure);
        }
        final Subscription finalTagsSubscription = tagsSubscription;

        Map<String, String> options = new HashMap<>();
        options.put("version", "3.12");
        // Language and country joined by an underscore, for example "en_US". A locale with no
        // country gives "en_".
        options.put("locale", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        createWallpapersApi(context).requestTags(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tags -> onTagsResponse(finalTagsSubscription, context, tags),
                        WallpapersRepository::logRequestFailure);
    }

    private void onTagsLoaded(SparseArray<List<String>> tags) {
        if (tags != null) {
            tagsSubject.onNext(tags);
        }
    }

    private static void logTagsFailure(Throwable throwable) {
        Timber.e(throwable, throwable.getMessage());
    }

    /**
     * Emits the network tags, asks AppIndexer for an update, then writes the tags to tags.cache. A
     * cached map that was already emitted is simply superseded by this value.
     */
    private void onTagsResponse(Subscription tagsSubscription, Context context, SparseArray<List<String>> tags) {
        if (tagsSubscription != null) {
            tagsSubscription.unsubscribe();
        }
        tagsSubject.onNext(tags);
        final AppIndexer appIndexer = new AppIndexer();
        appIndexer.requestIndexUpdate(context);
        // don't care if these are successful or failed
        writeCache(context, tags,
                Types.newParameterizedType(SparseArray.class, Types.newParameterizedType(List.class, String.class)),
                "tags.cache");
    }

    private static void logRequestFailure(Throwable throwable) {
        Timber.e(throwable, throwable.getMessage());
    }

    /**
     * Makes parallax wallpapers request.
     *
     * @param context to make requests
     */
    public void loadParallaxWallpapers(final Context context) {
        Timber.d("subscribeForParallaxWallpapers()");
        Map<String, String> options = new HashMap<>();
        options.put("version", "3.12");
        WallpapersApi api = createWallpapersApi(context);
        // On failure the cached parallax collection is tried instead. parallaxSubject receives an
        // error notification only if that read fails too.
        api.requestParallax(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collection -> onParallaxLoaded(context, collection),
                        failure -> onParallaxError(context, failure));
    }

    private void onParallaxLoaded(Context context, ParallaxWallpapersCollection collection) {
        Timber.d(String.valueOf(collection));
        parallaxSubject.onNext(Notification.createOnNext(collection));
        // don't care if this is successful or failed
        writeCache(context, collection, Types.newParameterizedType(ParallaxWallpapersCollection.class), "wlp_prlx.cache");
    }

    private void onParallaxError(Context context, Throwable failure) {
        Timber.e(failure, failure.getMessage());
        // check cache
        readParallaxCache(context);
    }

    /**
     * The returned Observable is cold: the request and the doOnNext and doOnError side effects run
     * once per subscriber. loading, however, becomes true as soon as this method is called. A
     * subscriber still receives the network error after the cache fallback has started.
     */
    public Observable<WallpapersCollection> fetchFullList(Context context) {
        Timber.d("requestFullList()");
        loading = true;
        Map<String, String> options = new HashMap<>();
        options.put("version", "3.12");
        WallpapersApi api = createWallpapersApi(context);
        return api.requestWallpapers(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(collection -> onFullListLoaded(context, collection))
                .doOnError(failure -> onFullListError(context, failure));
    }

    private void onFullListLoaded(Context context, WallpapersCollection collection) {
        Timber.d(String.valueOf(collection));
        loaded = true;
        loading = false;
        // forward
        fullListSubject.onNext(collection);
        //  cache it!
        writeCache(context, collection, Types.newParameterizedType(WallpapersCollection.class), "wlp_fu.cache");
    }

    private void onFullListError(Context context, Throwable failure) {
        Timber.e(failure, failure.getMessage());
        // check cacheFile
        readWallpapersCache(context, "wlp_fu.cache");
    }

    /**
     * Subscribes with no-op handlers only to start the request. Supplying an error handler keeps
     * RxJava from raising OnErrorNotImplementedException when the request fails.
     */
    public void loadFullList(Context context) {
        fetchFullList(context)
                .subscribe(WallpapersRepository::ignoreFullList, WallpapersRepository::ignoreError);
    }

    private static void ignoreFullList(WallpapersCollection collection) {
        // ignore here, it will send to the subject
    }

    private static void ignoreError(Throwable throwable) {
        // nothing to do here
    }

    private void requestShortList(Context context) {
        Timber.d("requestShortList()");
        Map<String, String> options = new HashMap<>();
        options.put("version", "3.12");
        // short=1 asks for the reduced list, which is cached separately in wlp_sh.cache.
        options.put("short", "1");
        WallpapersApi api = createWallpapersApi(context);
        api.requestWallpapers(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collection -> onShortListLoaded(context, collection),
                        failure -> onShortListError(context, failure));
    }

    private void onShortListLoaded(Context context, WallpapersCollection collection) {
        Timber.d(String.valueOf(collection));
        // forward
        if (!loaded) {
            // Reached only while loaded is false, so a short list arriving after the full list
            // never replaces it. It is still cached below.
            fullListSubject.onNext(collection);
        }
        // cache it!
        writeCache(context, collection, Types.newParameterizedType(WallpapersCollection.class), "wlp_sh.cache");
    }

    /**
     * Unlike the full-list path, a failed read of the short-list cache is only logged and emits
     * nothing to fullListSubject.
     */
    private void onShortListError(Context context, Throwable failure) {
        Timber.e(failure, failure.getMessage());
        // check cacheFile
        this.<WallpapersCollection>readCache(context, "wlp_sh.cache", Types.newParameterizedType(WallpapersCollection.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCachedShortList, throwable -> Timber.d("Read from cache failed"));
    }

    private void onCachedShortList(WallpapersCollection collection) {
        Timber.d("From cache: %s", String.valueOf(collection));
        if (!loaded) {
            fullListSubject.onNext(collection);
        }
    }

    /**
     * The client is built once and reused by every Retrofit instance, so all requests share its 50
     * MiB (52,428,800 byte) response cache. cacheDir only matters on the first call.
     */
    private OkHttpClient getHttpClient(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "HttpResponseCache");
        if (this.httpClient == null) {
            this.httpClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, 50 * 1024 * 1024))
                    .build();
        }
        return this.httpClient;
    }

    /**
     * A new Retrofit is built for every request, but each one shares the single OkHttpClient and
     * the repository's Moshi, so the custom adapters apply to every response.
     */
    private Retrofit buildRetrofit(Context context) {
        return new Retrofit.Builder()
                .client(getHttpClient(context))
                .baseUrl(Endpoints.resolve("https://wallpapers-api.example/"))
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private WallpapersApi createWallpapersApi(Context context) {
        Retrofit retrofit = buildRetrofit(context);
        return retrofit.create(WallpapersApi.class);
    }

    /**
     * Fire-and-forget: serialization and the file write run on the io scheduler, and the outcome
     * is only logged.
     */
    private <Data> void writeCache(Context context, Data data, ParameterizedType type, String fileName) {
        createWriteCacheObservable(context, fileName, type, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(any -> onCacheWriteSuccess(fileName, any), throwable -> onCacheWriteError(fileName, throwable));
    }

    private static void onCacheWriteSuccess(String fileName, Void aVoid) {
        Timber.d("Write to cache success %s", fileName);
    }

    private static void onCacheWriteError(String fileName, Throwable throwable) {
        Timber.d("Write to cache failed %s", fileName);
    }

    /**
     * The fallback for the full list. A successful read marks the list as loaded, the same as a
     * network result.
     */
    private void readWallpapersCache(Context context, String cacheName) {
        // On failure, onCacheReadError pushes a WallpapersCollection that wraps the error, so
        // observers of fullListSubject learn of it as an ordinary value.
        this.<WallpapersCollection>readCache(context, cacheName, Types.newParameterizedType(WallpapersCollection.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCachedCollection, this::onCacheReadError);
    }

    private void onCachedCollection(WallpapersCollection collection) {
        Timber.d("From cache: %s", String.valueOf(collection));
        loaded = true;
        loading = false;
        fullListSubject.onNext(collection);
    }

    private void onCacheReadError(Throwable throwable) {
        Timber.d("Read from cache failed");
        // Cleared so that a short list arriving later can still be forwarded to the subject.
        loaded = false;
        loading = false;
        fullListSubject.onNext(new WallpapersCollection(throwable));
    }

    private void readParallaxCache(Context context) {
        this.<ParallaxWallpapersCollection>readCache(context, "wlp_prlx.cache",
                Types.newParameterizedType(ParallaxWallpapersCollection.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCachedParallax, this::onParallaxCacheError);
    }

    private void onCachedParallax(ParallaxWallpapersCollection collection) {
        Timber.d("From cache: %s", String.valueOf(collection));
        parallaxSubject.onNext(Notification.createOnNext(collection));
    }

    private void onParallaxCacheError(Throwable throwable) {
        Timber.d("Read from cache failed");
        parallaxSubject.onNext(Notification.createOnError(throwable));
    }

    /**
     * Cold: each subscription reads and parses tags.cache again, and a missing file ends in
     * FileNotFoundException.
     */
    public Observable<SparseArray<List<String>>> readTags(Context context) {
        return readCache(context, "tags.cache",
                Types.newParameterizedType(SparseArray.class, Types.newParameterizedType(List.class, String.class)));
    }

    // -- generic io

    private <Data> Observable<Data> readCache(Context context, String cacheName, Type type) {
        // The file is read only when a subscriber arrives, on the thread chosen by subscribeOn,
        // once per subscription.
        return Observable.create((Observable.OnSubscribe<Data>) subscriber ->
                emitCachedValue(context, cacheName, type, subscriber));
    }

    /**
     * Emits one parsed value and then completes. It errors with FileNotFoundException when the
     * file is missing or unreadable, or passes on the parse exception. The trailing newline that
     * readFile adds is only whitespace to JSON.
     */
    private void emitCachedValue(Context context, String cacheName, Type type, Subscriber subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }
        String jsonCachedString = CacheFiles.readFile(context, cacheName);
        if (jsonCachedString != null) {
            try {
                // The adapter is looked up from the runtime type, so the adapters registered in
                // the constructor apply here just as they do on the network path.
                final JsonAdapter<Object> adapter = moshi.adapter(type);
                Object adapted = adapter.fromJson(jsonCachedString);
                subscriber.onNext(adapted);
                subscriber.onCompleted();
            } catch (Exception e) {
                Timber.i(e, e.getMessage());
                subscriber.onError(e);
            }
        } else {
            subscriber.onError(new FileNotFoundException());
        }
    }

    private String serialize(ParameterizedType type, Object obj) throws Exception {
        final JsonAdapter<Object> adapter = moshi.adapter(type);
        return adapter.toJson(obj);
    }

    /**
     * Serialization is wrapped in a Callable so that it runs at subscription time on the io thread
     * rather than on the caller's thread.
     */
    private <T> Observable<Void> createWriteCacheObservable(Context context, String cacheName, ParameterizedType type, T data) {
        return writeCacheObservable(context, cacheName, () -> serialize(type, data));
    }

    private Observable<Void> writeCacheObservable(Context context, String cacheName, Callable<String> marshaller) {
        return Observable.create((Observable.OnSubscribe<Void>) subscriber -> {
            writeCacheOnSubscribe(marshaller, context, cacheName, subscriber);
        });
    }

    /**
     * Emits a single null item and completes when the file was written. It signals an error when
     * serialization or the write fails.
     */
    private static void writeCacheOnSubscribe(Callable<String> marshaller, Context context, String cacheName, Subscriber<? super Void> subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }
        String content = null;
        try {
            content = marshaller.call();
        } catch (Exception e) {
            Timber.d(e);
            subscriber.onError(null);
            // keep the existing cache file when serialization fails
            return;
        }
        // writeFile replaces any previous content of the file.
        if (CacheFiles.writeFile(context, content, cacheName)) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else {
            subscriber.onError(null);
        }
    }

}
