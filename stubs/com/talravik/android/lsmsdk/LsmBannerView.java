// Stand-in for the TalraVik lsmsdk ad SDK: a banner view for one slot.
package com.talravik.android.lsmsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner of one slot. Without the lsmsdk server, a load for a named slot is answered on the
 * main thread's next turn with a plain coloured placeholder; a tap on it is a click. With auto
 * refresh on, a new banner loads every {@link #REFRESH_MILLIS}.
 */
public class LsmBannerView extends FrameLayout {

    public static final long REFRESH_MILLIS = 60000L;

    /** Runs the banner's requests. */
    public class AdController {
        private final Handler handler = new Handler(Looper.getMainLooper());

        /** Stops every request and refresh. */
        public void destroy() {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final AdController adController = new AdController();

    private String slotTag;
    private BannerAdListener listener;
    private boolean autoRefreshEnabled = true;

    public LsmBannerView(Context context) {
        super(context);
    }

    public void setSlotTag(String slotTag) {
        this.slotTag = slotTag;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        autoRefreshEnabled = enabled;
        if (!enabled) {
            adController.handler.removeCallbacksAndMessages(null);
        }
    }

    public void loadAd() {
        adController.handler.removeCallbacksAndMessages(null);
        adController.handler.post(this::answer);
    }

    private void answer() {
        if (listener == null) {
            return;
        }
        if (slotTag == null || slotTag.isEmpty()) {
            listener.onFailedToLoadSlotView(this);
            return;
        }
        final LsmAd<String> ad = new LsmAd<>(slotTag, "placeholder");
        View creative = new View(getContext());
        creative.setBackgroundColor(Color.rgb(0x79, 0x55, 0x48));
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(ad, v);
            }
        });
        removeAllViews();
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
        listener.onReceiveAd(ad, creative);
        if (autoRefreshEnabled) {
            adController.handler.postDelayed(this::answer, REFRESH_MILLIS);
        }
    }
}
