// Stand-in for the TalraVik lsmsdk ad SDK: the player of a VAST video ad.
package com.talravik.android.lsmsdk.vast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.talravik.android.lsmsdk.vast.model.VastAdRepresentation;

/**
 * Plays a VAST ad in {@link #videoView}, inside {@link #layout}, which it hands to the listener at
 * once. The screen may be left once the video has ended or failed; an ad without a media file has
 * no video to play, shows a plain coloured placeholder and may be left at once. Progress is
 * tracked once a second while {@link #isTracking}.
 */
public class VastVideoPlayer {

    public interface VideoPlayerListener {
        void onViewReady(View view);

        void onFinishRequested();

        void onLeaveApplication();

        void onAdClicked();

        void onRequestLandscape();

        void onAdFailed();
    }

    /** The close and "learn more" buttons over the video. */
    public class Controls {
        private final LinearLayout bar;

        Controls(Activity activity) {
            bar = new LinearLayout(activity);
            bar.setVisibility(View.GONE);
            Button more = new Button(activity);
            more.setText("Learn more");
            more.setOnClickListener(v -> listener.onAdClicked());
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                if (canGoBack) {
                    listener.onFinishRequested();
                }
            });
            bar.addView(more);
            bar.addView(close);
        }

        public void addTo(ViewGroup parent) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            parent.addView(bar, params);
        }

        public void show() {
            bar.setVisibility(View.VISIBLE);
        }
    }

    public final RelativeLayout layout;
    public final VideoView videoView;
    public final Controls controls;
    public final VastAdRepresentation adRepresentation;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressRunnable;
    public int tickCount;
    public boolean isTracking;
    public int savedPosition;
    public boolean wasPlaying;
    public boolean canGoBack;

    private final VideoPlayerListener listener;

    public VastVideoPlayer(Activity activity, VastAdRepresentation adRepresentation, VideoPlayerListener listener) {
        this.adRepresentation = adRepresentation;
        this.listener = listener;
        layout = new RelativeLayout(activity);
        layout.setGravity(Gravity.CENTER);
        videoView = new VideoView(activity);
        controls = new Controls(activity);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                tickCount++;
                if (isTracking) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        if (adRepresentation.mediaFilePath == null) {
            layout.setBackgroundColor(Color.rgb(0x79, 0x55, 0x48));
            canGoBack = true;
        } else {
            videoView.setOnCompletionListener(mp -> onPlaybackEnded());
            videoView.setOnErrorListener((mp, what, extra) -> {
                onPlaybackEnded();
                listener.onAdFailed();
                return true;
            });
            videoView.setVideoPath(adRepresentation.mediaFilePath);
            wasPlaying = true;
        }
        listener.onViewReady(layout);
    }

    private void onPlaybackEnded() {
        canGoBack = true;
        wasPlaying = false;
        stopTracking();
    }

    public void stopTracking() {
        isTracking = false;
        handler.removeCallbacks(progressRunnable);
    }
}
