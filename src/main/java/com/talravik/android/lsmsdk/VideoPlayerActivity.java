/*
 * Shows a VAST video ad full screen. onCreate reads the serialized VastAdRepresentation from the
 * intent and builds a VastVideoPlayer. The player's listener sets the content view, finishes the
 * activity and reports actions through notifyAdEvent. onPause and onResume stop and restart
 * progress tracking and keep the playback position in the player's fields. onDestroy deletes the
 * downloaded media and companion files, and back presses are honoured only when the player allows
 * them.
 */
package com.talravik.android.lsmsdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talravik.android.lsmsdk.ads.BaseAdActivity;
import com.talravik.android.lsmsdk.logging.SdkLogger;
import com.talravik.android.lsmsdk.vast.VastVideoPlayer;
import com.talravik.android.lsmsdk.vast.model.VastAdRepresentation;

import java.io.File;

public class VideoPlayerActivity extends BaseAdActivity {

    private VastVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyAdEvent("com.talravik.action.PRESENT_SCREEN", "com.talravik.category.ADS");
        // Window features must be requested before content is set, and content is set only later
        // in onViewReady, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window sWindow = getWindow();
        sWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // retrieves and validate vastAdRepresentation from bundle.
        Object vastRepresentationObject =
            getIntent().getExtras().getSerializable("VAST_AD_REPRESENTATION");

        // A missing extra, or one of another type, ends onCreate with an exception instead of
        // building a player with no ad.
        if (vastRepresentationObject == null
            || !(vastRepresentationObject instanceof VastAdRepresentation)) {
            throw new IllegalStateException("VASTAdRepresentation is invalid");
        }
        VastAdRepresentation vastAdRepresentation = (VastAdRepresentation) vastRepresentationObject;
        // Leaving the application both reports the event and closes the activity, while a failure
        // is only reported.
        player = new VastVideoPlayer(this, vastAdRepresentation, new VastVideoPlayer.VideoPlayerListener() {

            @Override
            public void onViewReady(View view) {
                setContentView(view);
            }

            @Override
            public void onFinishRequested() {
                VideoPlayerActivity.this.finish();
            }

            @Override
            public void onLeaveApplication() {
                notifyAdEvent("com.talravik.action.LEAVE_APPLICATION", "com.talravik.category.ADS");
                VideoPlayerActivity.this.finish();
            }

            @Override
            public void onAdClicked() {
                notifyAdEvent("com.talravik.action.CLICK", "com.talravik.category.ADS");
            }

            @Override
            public void onRequestLandscape() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onAdFailed() {
                notifyAdEvent("com.talravik.action.FAILED_TO_RECEIVE_AD", "com.talravik.category.ADS");
            }
        });
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 makes the video the first child of the layout, so controls added afterwards draw
        // above it.
        player.layout.addView(player.videoView, 0, layoutParams);
        if (player.controls != null) {
            player.controls.addTo(player.layout);
        }
        if (player.controls != null) {
            player.controls.show();
        }
    }

    @Override
    protected void onResume() {
        if (player != null) {
            // The progress runnable is posted only when tracking is off, so repeated resumes do
            // not queue a second copy.
            player.tickCount = 0;
            // restart progress tracking and restore the playback position
            if (!player.isTracking) {
                player.isTracking = true;
                player.handler.post(player.progressRunnable);
            }
            // Returns to the position stored by onPause, and restarts playback only if wasPlaying
            // is set.
            player.videoView.seekTo(player.savedPosition);
            if (player.wasPlaying) {
                player.videoView.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Tracking stops before the pause, and the position saved here is the one onResume
            // seeks back to.
            player.stopTracking();
            player.videoView.pause();
            player.savedPosition = player.videoView.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.stopTracking();
            // remove the downloaded media and companion ad files
            if (player.adRepresentation.mediaFilePath != null) {
                File file = new File(player.adRepresentation.mediaFilePath);
                // A file already gone is skipped, and a failed delete is only logged, so cleanup
                // never throws.
                if (file.exists() && !file.delete()) {
                    SdkLogger.LOGGER.info("Did not delete media file at path: "
                        + player.adRepresentation.mediaFilePath);
                }
            }
            if (player.adRepresentation.companionAdFilePath != null) {
                File file = new File(player.adRepresentation.companionAdFilePath);
                if (file.exists() && !file.delete()) {
                    SdkLogger.LOGGER.info("Did not delete companion ad file at path: "
                        + player.adRepresentation.companionAdFilePath);
                }
            }
        }
        // The dismiss event is sent even when no player was built.
        notifyAdEvent("com.talravik.action.DISMISS_SCREEN", "com.talravik.category.ADS");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the player sets canGoBack.
        if (player != null && player.canGoBack) {
            super.onBackPressed();
        }
    }

}
