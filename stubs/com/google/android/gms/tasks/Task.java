// Stand-in for Play services' tasks API (play-services-tasks): the result of an operation.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of an operation, complete when it is handed out. A listener added with an activity
 * is called later on the main thread, never inside the call that adds it, as in Play services.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Throws for a failed task.
     */
    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /**
     * The failure, or null.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Calls listener at once with the result, if the task succeeded.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    /**
     * Calls listener with the result if the task succeeded, unless activity is finished by then.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        post(() -> {
            if (isSuccessful() && !activity.isFinishing()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /**
     * Calls listener with this task once complete.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    /**
     * Calls listener with this task once complete, unless activity is finished by then.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        post(() -> {
            if (!activity.isFinishing()) {
                listener.onComplete(this);
            }
        });
        return this;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
