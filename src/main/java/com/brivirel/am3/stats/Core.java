package com.brivirel.am3.stats;

import android.content.Context;

import com.brivirel.am3.config.StartConfig;
import com.brivirel.am3.util.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What all of am3 shares: the app context, the am3 API client and the executor that runs
 * database and network work in order, one task at a time.
 */
public final class Core {

    private static Context context;
    private static ApiClient apiClient;
    private static ExecutorService executor;

    private Core() {
    }

    /**
     * Calls after the first only change the log level.
     */
    public static synchronized void init(Context appContext, StartConfig startConfig) {
        Logger.setLevel(startConfig.isDebug() ? android.util.Log.VERBOSE : startConfig.getLogLevel());
        if (context != null) {
            return;
        }
        context = appContext.getApplicationContext();
        apiClient = new ApiClient();
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "am3");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static Context getContext() {
        return context;
    }

    public static ApiClient getApiClient() {
        return apiClient;
    }

    public static Executor getExecutor() {
        return executor;
    }
}
