// Stand-in for the Flurry ads SDK: a fullscreen ad for one ad space.
package com.flurry.android.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A Flurry fullscreen (video) ad. Without the Flurry server, a fetch for a named ad space is
 * answered on the main thread's next turn; displayAd() opens a plain coloured placeholder over
 * the activity whose video completes after {@link #VIDEO_DURATION_MILLIS}. A tap is a click,
 * closing it ends the ad.
 */
public class FlurryAdInterstitial {

    public static final long VIDEO_DURATION_MILLIS = 5000L;

    private final Context context;
    private final String adSpace;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlurryAdInterstitialListener listener;
    private boolean ready;
    private Dialog dialog;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (adSpace == null || adSpace.isEmpty()) {
                listener.onError(this, FlurryAdErrorType.FETCH, 0);
                return;
            }
            ready = true;
            listener.onFetched(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready || dialog != null) {
            return;
        }
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onError(this, FlurryAdErrorType.RENDER, 0);
            }
            return;
        }
        ready = false;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(context);
        creative.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(this);
            }
        });
        dialog.setContentView(creative);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacksAndMessages(null);
            dialog = null;
            if (listener != null) {
                listener.onClose(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onRendered(this);
            listener.onDisplay(this);
        }
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onVideoCompleted(this);
            }
        }, VIDEO_DURATION_MILLIS);
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
