// Stand-in for the MoPub SDK (fork): loads and shows rewarded videos and takes the adapters' events.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewarded videos by ad unit. There is no ad server here: a load for a non-empty ad unit is
 * answered with MoPub's own video on the main thread's next turn. Showing it opens
 * {@link MoPubActivity}; a video watched to its end grants the reward before it closes, one
 * closed early grants none.
 */
public class MoPubRewardedVideoManager {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADING = new HashSet<>();
    private static final Set<String> READY = new HashSet<>();
    private static MoPubRewardedVideoListener videoListener;
    private static Context context;

    /** Called by {@link MoPub#initializeRewardedVideo}: the videos open from this context. */
    public static void init(Context activityContext) {
        context = activityContext;
    }

    static void setVideoListener(MoPubRewardedVideoListener listener) {
        videoListener = listener;
    }

    static boolean hasVideo(String adUnitId) {
        return READY.contains(adUnitId);
    }

    static void loadVideo(String adUnitId) {
        if (adUnitId == null || LOADING.contains(adUnitId) || READY.contains(adUnitId)) {
            return;
        }
        LOADING.add(adUnitId);
        HANDLER.post(() -> {
            LOADING.remove(adUnitId);
            if (TextUtils.isEmpty(adUnitId)) {
                if (videoListener != null) {
                    videoListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                }
                return;
            }
            READY.add(adUnitId);
            if (videoListener != null) {
                videoListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    static void showVideo(String adUnitId) {
        if (!READY.remove(adUnitId)) {
            if (videoListener != null) {
                videoListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            }
            return;
        }
        long hostId = MoPubActivity.register(new VideoHost(adUnitId));
        context.startActivity(MoPubActivity.createIntent(context, hostId, true));
    }

    /** One video on screen. */
    private static final class VideoHost implements MoPubActivity.Host {
        private final String adUnitId;

        VideoHost(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdShown() {
            if (videoListener != null) {
                videoListener.onRewardedVideoStarted(adUnitId);
            }
        }

        @Override
        public void onAdClicked() {
            if (videoListener != null) {
                videoListener.onRewardedVideoClicked(adUnitId);
            }
        }

        @Override
        public void onAdCompleted() {
            if (videoListener != null) {
                videoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId),
                        MoPubReward.success(MoPubReward.NO_REWARD_LABEL, 0));
            }
        }

        @Override
        public void onAdDismissed() {
            if (videoListener != null) {
                videoListener.onRewardedVideoClosed(adUnitId);
            }
        }
    }

    // The adapters' events reach the ad units whose videos came from that adapter. The videos
    // served here come from MoPub itself, never from an adapter, so these find no ad unit.

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId,
                                                  MoPubErrorCode errorCode) {
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId,
                                                    MoPubErrorCode errorCode) {
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId,
                                                MoPubReward reward) {
    }
}
