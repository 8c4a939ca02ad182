// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): the interstitial controller behind z.
package com.talravik.android.lsmsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.talravik.android.lsmsdk.ads.BaseAdActivity;
import com.talravik.android.lsmsdk.vast.model.VastAdRepresentation;

/**
 * Loads and shows the interstitial of one slot. Members: a(tag) sets the slot, c(video) whether
 * the ad plays in the VAST player, n the state, e() shows, b() destroys. Without the lsmsdk
 * server, a load for a named slot is answered on the main thread's next turn with an ad without
 * media, which {@link VideoPlayerActivity} shows; the screen's events come back as broadcasts.
 */
public class ab {

    public enum a_2 {
        IDLE, LOADING, LOADED, SHOWING, DESTROYED
    }

    private static long nextBroadcastId = 1;

    public a_2 n = a_2.IDLE;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long broadcastId = nextBroadcastId++;
    private String slotTag;
    private boolean video;
    private ae listener;
    private w<VastAdRepresentation> ad;

    private final BroadcastReceiver screenEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || intent.getLongExtra(BaseAdActivity.EXTRA_BROADCAST_ID, 0) != broadcastId) {
                return;
            }
            switch (intent.getAction()) {
                case "com.talravik.action.PRESENT_SCREEN":
                    listener.onPresentInterstitialScreen(ad, null);
                    break;
                case "com.talravik.action.CLICK":
                    listener.onClickInterstitialAd(ad, null);
                    break;
                case "com.talravik.action.LEAVE_APPLICATION":
                    listener.onLeaveApplicationInterstitial(ad, null);
                    break;
                case "com.talravik.action.FAILED_TO_RECEIVE_AD":
                    listener.onFailedToReceiveInterstitialAd(ad, null);
                    break;
                case "com.talravik.action.DISMISS_SCREEN":
                    n = a_2.IDLE;
                    listener.onDismissInterstitialScreen(ad, null);
                    break;
                default:
                    break;
            }
        }
    };

    ab(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talravik.action.PRESENT_SCREEN");
        filter.addAction("com.talravik.action.CLICK");
        filter.addAction("com.talravik.action.LEAVE_APPLICATION");
        filter.addAction("com.talravik.action.FAILED_TO_RECEIVE_AD");
        filter.addAction("com.talravik.action.DISMISS_SCREEN");
        filter.addCategory("com.talravik.category.ADS");
        LocalBroadcastManager.getInstance(context).registerReceiver(screenEvents, filter);
    }

    public void a(String slotTag) {
        this.slotTag = slotTag;
    }

    public void c(boolean video) {
        this.video = video;
    }

    void setListener(ae listener) {
        this.listener = listener;
    }

    void load() {
        if (n == a_2.DESTROYED || n == a_2.LOADING) {
            return;
        }
        n = a_2.LOADING;
        handler.post(() -> {
            if (slotTag == null || slotTag.isEmpty()) {
                n = a_2.IDLE;
                if (listener != null) {
                    listener.onFailedToReceiveInterstitialAd(null, null);
                }
                return;
            }
            ad = new w<>(slotTag, new VastAdRepresentation());
            n = a_2.LOADED;
            if (listener != null) {
                listener.onReceiveInterstitialAd(ad, null);
            }
        });
    }

    /** Shows the loaded ad. */
    public void e() {
        if (n != a_2.LOADED || !video) {
            return;
        }
        n = a_2.SHOWING;
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("VAST_AD_REPRESENTATION", ad.getContent())
                .putExtra(BaseAdActivity.EXTRA_BROADCAST_ID, broadcastId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        n = a_2.DESTROYED;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(screenEvents);
    }
}
