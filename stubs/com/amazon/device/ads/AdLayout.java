// Stand-in for the Amazon Mobile Ads SDK (obfuscated members): a banner view.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An Amazon banner of one size. Without the Amazon server, a load with an app key set is answered
 * on the main thread's next turn with a plain coloured placeholder. Fields and members, as the
 * app's adapter uses them: e whether it is initialized, d whether it is being destroyed, i the
 * log, a(options) loadAd, a() detaching its ad.
 */
public class AdLayout extends FrameLayout implements Ad {

    public boolean e = true;
    public boolean d;
    public final MobileAdsLogger i = new MobileAdsLogger();

    private final AdSize adSize;
    private final j adController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
        adController = new j(this);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public j getAdController() {
        return adController;
    }

    /** loadAd: false when the layout can't load (destroyed). */
    public boolean a(ag targetingOptions) {
        if (!adController.o()) {
            return false;
        }
        adController.y = af.LOADING;
        handler.post(() -> {
            if (listener == null || !adController.o()) {
                return;
            }
            if (x.getAppKey() == null) {
                adController.y = af.READY_TO_LOAD;
                listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "App key not set"));
                return;
            }
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.rgb(0xFF, 0x99, 0x00));
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(creative, new LayoutParams((int) (adSize.j * density), (int) (adSize.k * density)));
            adController.u = creative;
            adController.A = true;
            adController.y = af.RENDERED;
            listener.onAdLoaded(this, new AdProperties());
        });
        return true;
    }

    /** Stops what is under way before the layout goes. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
    }
}
