// Stand-in for Play services' tasks API (play-services-tasks): the completion callback.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    /**
     * The task has completed, successfully or not.
     */
    void onComplete(Task<TResult> task);
}
