/*
 * Entry point for configuration loading. HoustonBuilder checks the required parts, installs a
 * fallback RxJava error handler and wires preferences, ConfigFetcher and ConfigLoader into a
 * ConfigInitializer. It then chooses the asset-only start with the builder's track id, or the
 * normal cache, network and asset chain. The returned Cancellable is the initializer itself, and
 * it must be cancelled on the main thread. The static helpers enforce the main thread and route
 * fatal parse failures to the thread's uncaught-exception handler.
 */
package com.brivirel.android.houston;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brivirel.android.houston.web.ConfigAdapterFactory;
import com.brivirel.android.houston.web.ConfigFetcher;

import io.reactivex.functions.Cancellable;
import io.reactivex.plugins.RxJavaPlugins;

@SuppressLint("LogNotTimber")
public class Houston {

    /**
     * Initialize the RX errors handler
     */
    static void init() {
        installErrorHandler();
    }

    private static void installErrorHandler() {
        // A handler is installed only when none exists and plugins are not locked, so an app's own
        // handler takes precedence and repeated start calls do not replace it; errors RxJava
        // cannot deliver to a subscriber are then logged as warnings.
        if (!RxJavaPlugins.isLockdown() && RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(Houston::logError);
        }
    }


    private static void logError(Throwable error) throws Exception {
        Log.w("Houston", error.getMessage(), error);
    }

    static void checkMainThread() {
        // A thread without a Looper gets null here, which also differs from the main looper and
        // throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Not a MainThread");
        }
    }

    static void reportFatalError(String message, Throwable error) {
        Exception exception = new RuntimeException(message, error);

        Log.e("Houston", exception.getMessage(), exception);

        Thread thread = Thread.currentThread();
        // Nothing is rethrown here; what follows, such as ending the process, is up to the
        // handler.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    public static class HoustonBuilder<Config> {
        private Context context;
        private HoustonConfig config;
        private ConfigListener<Config> listener;
        private ConfigAdapterFactory adapterFactory;
        private String ldTrackId;

        public HoustonBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public HoustonBuilder setConfig(HoustonConfig config) {
            this.config = config;
            return this;
        }

        public HoustonBuilder setListener(ConfigListener<Config> listener) {
            this.listener = listener;
            return this;
        }

        public HoustonBuilder setAdapterFactory(ConfigAdapterFactory adapterFactory) {
            this.adapterFactory = adapterFactory;
            return this;
        }

        /**
         * The track id to start from when none is stored yet: its bundled config is used at once,
         * without a network request.
         */
        public HoustonBuilder setLdTrackId(String ldTrackId) {
            this.ldTrackId = ldTrackId;
            return this;
        }

        public Cancellable start() {
            if (context == null ||
                    config == null ||
                    listener == null ||
                    adapterFactory == null) {
                // ldTrackId is the only optional part; a missing required part fails here, before
                // any storage or network object is created.
                throw new IllegalArgumentException("Non of parameters (context, config, listener, adapter)");
            }

            init();

            HoustonPreferences storage = new HoustonPreferences(context);

            ConfigFetcher webFetcher = new ConfigFetcher(context, config);
            ConfigLoader<Config> configLoader = new ConfigLoader<>(config, adapterFactory);

            ConfigInitializer<Config> initializer = new ConfigInitializer<>(
                    context, listener, storage, webFetcher, configLoader);

            // Example: with builder key "K" and a stored id that is null or "",
            // startWithLdTrackId("K") runs; with any stored id, start() runs and the builder key
            // is ignored.
            if (!TextUtils.isEmpty(ldTrackId)
                    && TextUtils.isEmpty(storage.getLdTrackId())) {
                return initializer.startWithLdTrackId(ldTrackId);
            }

            return initializer.start();
        }
    }



    public interface ConfigListener<Config> {
        /**
         * Called on the main thread at most once per start; later refreshes change the same object
         * in place instead of calling this again.
         */
        void onConfigLoaded(TrackedConfig<Config> config);
    }
}
