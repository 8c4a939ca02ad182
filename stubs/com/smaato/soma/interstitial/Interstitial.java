// Stand-in for the Smaato SDK (obfuscated members): a fullscreen ad.
package com.smaato.soma.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smaato.soma.AdSettings;

/**
 * A Smaato fullscreen ad. Without the Smaato server, a load with publisher and ad space ids set
 * is answered on the main thread's next turn; showing opens a plain coloured placeholder, a tap
 * on it opens the landing page, closing it ends the ad. Members: a(listener) sets the listener,
 * g() loads, f() is it ready, c() shows, a() destroys.
 */
public class Interstitial {

    private final Context context;
    private final AdSettings adSettings = new AdSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean locationUpdateEnabled;
    private boolean ready;
    private Dialog dialog;

    public Interstitial(Context context) {
        this.context = context;
    }

    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
        locationUpdateEnabled = enabled;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void g() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (adSettings.getPublisherId() <= 0 || adSettings.getAdSpaceId() <= 0) {
                listener.onFailedToLoadAd();
                return;
            }
            ready = true;
            listener.onReadyToShow();
        });
    }

    public boolean f() {
        return ready;
    }

    public void c() {
        if (!ready || dialog != null) {
            return;
        }
        ready = false;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(context);
        creative.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWillOpenLandingPage();
            }
        });
        dialog.setContentView(creative);
        dialog.setOnDismissListener(d -> {
            dialog = null;
            if (listener != null) {
                listener.onWillClose();
            }
        });
        if (listener != null) {
            listener.onWillShow();
        }
        dialog.show();
    }

    public void a() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
