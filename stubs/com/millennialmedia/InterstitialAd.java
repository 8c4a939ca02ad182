// Stand-in for the Millennial Media SDK: a fullscreen ad for one placement.
package com.millennialmedia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A Millennial fullscreen ad. Without the Millennial server, a load is answered on the main
 * thread's next turn; showing opens a plain coloured placeholder over the activity, a tap on it
 * is a click, closing it ends the ad.
 */
public class InterstitialAd {

    public interface InterstitialListener {
        void onLoaded(InterstitialAd ad);

        void onLoadFailed(InterstitialAd ad, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd ad);

        void onShowFailed(InterstitialAd ad, InterstitialErrorStatus errorStatus);

        void onClicked(InterstitialAd ad);

        void onAdLeftApplication(InterstitialAd ad);

        void onClosed(InterstitialAd ad);

        void onExpired(InterstitialAd ad);
    }

    /** Targeting for a request; the placeholders served here take none. */
    public static class InterstitialAdMetadata {
    }

    public static class InterstitialErrorStatus {
        public static final int DISPLAY_FAILED = 7;

        private final int errorCode;
        private final String description;

        InterstitialErrorStatus(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private boolean ready;

    private InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        MMSDK.checkInitialized();
        if (placementId == null || placementId.isEmpty()) {
            throw new MMException("placement id is empty");
        }
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Context and metadata are ignored, and every load succeeds. This stub never sends
     * onLoadFailed, onExpired or onAdLeftApplication, unlike the real SDK, which can report a
     * failed load, an expired ad or the user leaving the app.
     */
    public void load(Context context, InterstitialAdMetadata metadata) {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Context context) throws MMException {
        if (!ready) {
            throw new MMException("no ad loaded for " + placementId);
        }
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onShowFailed(this, new InterstitialErrorStatus(InterstitialErrorStatus.DISPLAY_FAILED,
                        "an activity is needed to show the ad"));
            }
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(context);
        creative.setBackgroundColor(Color.rgb(0x67, 0x3A, 0xB7));
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(this);
            }
        });
        dialog.setContentView(creative);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onClosed(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onShown(this);
        }
    }
}
