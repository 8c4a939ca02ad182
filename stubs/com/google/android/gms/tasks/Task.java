// Stand-in for Play services' tasks API (play-services-tasks): the result of an operation.
package com.google.android.gms.tasks;

/**
 * The outcome of an operation. Every task here is complete when it is handed out, so a listener
 * added to a successful task is called at once.
 */
public class Task<TResult> {

    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
