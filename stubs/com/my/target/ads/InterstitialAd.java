// Stand-in for the myTarget SDK: a fullscreen ad for one slot.
package com.my.target.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A myTarget fullscreen ad. Without the myTarget server, a load for a valid slot (a positive id)
 * is answered on the main thread's next turn; show() opens a plain coloured placeholder over the
 * activity, whose video completes after {@link #VIDEO_DURATION_MILLIS}. A tap is a click, closing
 * it a dismissal.
 */
public class InterstitialAd {

    public static final long VIDEO_DURATION_MILLIS = 5000L;

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    private final int slotId;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAd(int slotId, Activity activity) {
        this.slotId = slotId;
        this.activity = activity;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (slotId <= 0) {
                listener.onNoAd("No ad for slot " + slotId, this);
                return;
            }
            loaded = true;
            listener.onLoad(this);
        });
    }

    public void show() {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(activity);
        creative.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
        dialog.setContentView(creative);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacksAndMessages(null);
            dialog = null;
            loaded = false;
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
        dialog.show();
        if (listener != null) {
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
