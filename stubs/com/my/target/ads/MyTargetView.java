// Stand-in for the myTarget SDK: a banner view for one slot.
package com.my.target.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.common.CustomParams;

/**
 * A myTarget banner. Without the myTarget server, a load for a valid slot (a positive id) is
 * answered on the main thread's next turn with a plain coloured placeholder; a tap on it is a
 * click.
 */
public class MyTargetView extends FrameLayout {

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int slotId;
    private MyTargetViewListener listener;

    public MyTargetView(Activity activity) {
        super(activity);
    }

    public void init(int slotId, CustomParams customParams, boolean trackingEnvironmentEnabled) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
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
            removeAllViews();
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
            creative.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                }
            });
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (50 * getResources().getDisplayMetrics().density)));
            listener.onLoad(this);
        });
    }

    /** Starts showing the loaded banner. */
    public void start() {
        setVisibility(VISIBLE);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        removeAllViews();
    }
}
