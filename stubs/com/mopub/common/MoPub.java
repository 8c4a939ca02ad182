// Stand-in for the MoPub SDK (fork): SDK start, the privacy manager and the rewarded-video lifecycle hooks.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedVideoManager;

/**
 * The SDK's entry points. Starting needs no network here: the SDK reports itself initialized on
 * the main thread's next turn.
 */
public class MoPub {

    private static volatile boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(configuration);
        personalInfoManager = new PersonalInfoManager(context.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Null until the SDK has been initialized. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return sdkInitialized ? personalInfoManager : null;
    }

    /** Prepares rewarded videos for the activity that will show them. */
    public static void initializeRewardedVideo(Activity activity) {
        Preconditions.checkNotNull(activity);
        MoPubRewardedVideoManager.init(activity);
    }

    // The lifecycle calls below reach the custom events' lifecycle listeners; the ads served here
    // come from no custom event, so they have none to tell.

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
