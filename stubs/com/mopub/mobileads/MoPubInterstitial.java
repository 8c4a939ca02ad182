// Stand-in for the MoPub SDK (fork): the interstitial, with the fork's Context constructor, getContext() and b().
package com.mopub.mobileads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A fullscreen ad. There is no ad server here: a load for a non-empty ad unit is answered with
 * MoPub's own creative on the main thread's next turn, and {@link #show()} opens it in
 * {@link MoPubActivity}, which reports it shown, clicked and dismissed.
 */
public class MoPubInterstitial implements MoPubActivity.Host {

    /** The custom event class of MoPub's own interstitial creatives. */
    static final String HTML_INTERSTITIAL = "com.mopub.mobileads.HtmlInterstitial";

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public enum InterstitialState {
        IDLE, LOADING, READY, SHOWING, DESTROYED
    }

    /** Holds the creative of the loaded ad. */
    public class MoPubInterstitialView {
        private String customEventClassName;

        private String getCustomEventClassName() {
            return customEventClassName;
        }
    }

    private final Context context;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MoPubInterstitialView interstitialView = new MoPubInterstitialView();
    /** The adapter of a custom event creative; MoPub's own creatives have none. */
    private CustomEventInterstitialAdapter mCustomEventInterstitialAdapter;
    private InterstitialAdListener listener;
    private InterstitialState state = InterstitialState.IDLE;
    private Runnable pendingResponse;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public Context getContext() {
        return context;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return listener;
    }

    /** Loads an ad unless one is loading, ready or showing. */
    public void load() {
        if (state != InterstitialState.IDLE) {
            return;
        }
        state = InterstitialState.LOADING;
        pendingResponse = () -> {
            pendingResponse = null;
            if (TextUtils.isEmpty(adUnitId)) {
                state = InterstitialState.IDLE;
                if (listener != null) {
                    listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
                }
                return;
            }
            interstitialView.customEventClassName = HTML_INTERSTITIAL;
            state = InterstitialState.READY;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        };
        handler.post(pendingResponse);
    }

    public boolean isReady() {
        return state == InterstitialState.READY;
    }

    /** Opens the loaded ad; false when none is ready. */
    public boolean show() {
        if (state != InterstitialState.READY) {
            return false;
        }
        state = InterstitialState.SHOWING;
        Intent intent = MoPubActivity.createIntent(context, MoPubActivity.register(this), false);
        context.startActivity(intent);
        return true;
    }

    public void destroy() {
        if (pendingResponse != null) {
            handler.removeCallbacks(pendingResponse);
            pendingResponse = null;
        }
        state = InterstitialState.DESTROYED;
        listener = null;
        MoPubActivity.unregister(this);
    }

    /** The fork's name for getCurrentInterstitialState. */
    InterstitialState b() {
        return state;
    }

    private MoPubInterstitialView getMoPubInterstitialView() {
        return interstitialView;
    }

    @Override
    public void onAdShown() {
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onInterstitialClicked(this);
        }
    }

    @Override
    public void onAdCompleted() {
    }

    @Override
    public void onAdDismissed() {
        if (state == InterstitialState.SHOWING) {
            state = InterstitialState.IDLE;
        }
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
