// Stand-in for the myTarget SDK: a native ad for one slot.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.banners.NativePromoBanner;

/**
 * A myTarget native ad. Without the myTarget server, a load for a valid slot (a positive id) is
 * answered on the main thread's next turn with placeholder content: the slot as text, images
 * that the renderer shows as plain colour.
 */
public class NativeAd {

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onClick(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);
    }

    private final int slotId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private NativePromoBanner banner;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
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
            banner = new NativePromoBanner("myTarget", "Slot " + slotId, "Open", "", 0f,
                    new ImageData("mytarget:icon/" + slotId), new ImageData("mytarget:image/" + slotId));
            listener.onLoad(this);
        });
    }

    /** Null until loaded. */
    public NativePromoBanner getBanner() {
        return banner;
    }

    /** The view the ad shows in; the app reports its shows and clicks itself. */
    public void registerView(View view) {
    }

    /** Counts the ad shown; without the myTarget server there is no one to tell. */
    public void handleShow() {
    }

    /** Counts a click on the ad and tells the listener. */
    public void handleClick() {
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
