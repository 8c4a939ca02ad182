// Stand-in for Play services' tasks API (play-services-tasks) under the obfuscated name the app's code uses: OnCompleteListener.
package com.google.android.gms.f;

public interface c_2<TResult> {
    /**
     * The task has completed, successfully or not (onComplete).
     */
    void a(h<TResult> task);
}
