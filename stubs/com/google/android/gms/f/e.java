// Stand-in for Play services' tasks API (play-services-tasks) under the obfuscated name the app's code uses: OnSuccessListener.
package com.google.android.gms.f;

public interface e<TResult> {
    /**
     * The task has succeeded with result (onSuccess).
     */
    void a(TResult result);
}
