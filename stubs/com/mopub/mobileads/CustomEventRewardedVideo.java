// Stand-in for the MoPub SDK (fork): the base of rewarded-video adapters that MoPub creates by class name.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;

import java.util.Map;

/**
 * A rewarded-video adapter; it reports its events through the static calls of
 * {@link MoPubRewardedVideoManager}.
 */
public abstract class CustomEventRewardedVideo {

    /** Marks the SDK listener an adapter may hand out. */
    public interface CustomEventRewardedVideoListener {
    }

    protected abstract CustomEventRewardedVideoListener getVideoListenerForSdk();

    protected abstract LifecycleListener getLifecycleListener();

    protected abstract String getAdNetworkId();

    protected abstract void onInvalidate();

    protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras,
                                                     Map<String, String> serverExtras) throws Exception;

    protected abstract void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras,
                                                   Map<String, String> serverExtras) throws Exception;

    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();
}
