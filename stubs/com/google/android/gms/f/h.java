// Stand-in for Play services' tasks API (play-services-tasks) under the obfuscated name the app's code uses: Task.
package com.google.android.gms.f;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of an operation, complete when it is handed out. As in Play services, listeners are
 * called later on the main thread, never inside the call that adds them.
 */
public class h<TResult> {

    private final TResult result;
    private final Exception exception;

    private h(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * A task that has succeeded with result (Tasks.forResult).
     */
    public static <TResult> h<TResult> forResult(TResult result) {
        return new h<>(result, null);
    }

    /**
     * A task that has failed with exception (Tasks.forException).
     */
    public static <TResult> h<TResult> forException(Exception exception) {
        return new h<>(null, exception);
    }

    /**
     * Whether the operation succeeded (isSuccessful).
     */
    public boolean b() {
        return exception == null;
    }

    /**
     * The result (getResult); throws for a failed task.
     */
    public TResult d() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /**
     * The failure, or null (getException).
     */
    public Exception e() {
        return exception;
    }

    /**
     * Calls listener with this task once complete (addOnCompleteListener).
     */
    public h<TResult> a(c_2<TResult> listener) {
        post(() -> listener.a(this));
        return this;
    }

    /**
     * Calls listener with this task once complete, unless activity is finished by then
     * (addOnCompleteListener(Activity, ...)).
     */
    public h<TResult> a(Activity activity, c_2<TResult> listener) {
        post(() -> {
            if (!activity.isFinishing()) {
                listener.a(this);
            }
        });
        return this;
    }

    /**
     * Calls listener with the result if the task succeeded, unless activity is finished by then
     * (addOnSuccessListener(Activity, ...)).
     */
    public h<TResult> a(Activity activity, e<? super TResult> listener) {
        post(() -> {
            if (b() && !activity.isFinishing()) {
                listener.a(result);
            }
        });
        return this;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
