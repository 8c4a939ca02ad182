/*
 * Owns one cached OptimizedInterstitial: it creates and loads the ad, shows it on request and
 * relays each ad callback to a set of registered listeners. A loaded ad that is not shown within
 * hideDelayMillis (one hour) is destroyed by a delayed Handler message, and showing the ad cancels
 * that timer. Session state 202 from SessionTracker destroys an ad that is on screen and tells
 * listeners it was dismissed. The instance is its own ad listener and Handler callback, so loads,
 * the expiry timer and session events all act on the same interstitial field.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.disposables.Disposable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class InterstitialManager implements Handler.Callback, MoPubInterstitial.InterstitialAdListener {

    /**
     * Default lifetime of a loaded ad that has not been shown.
     */
    public static final long oneHourMillis = TimeUnit.HOURS.toMillis(1);

    protected OptimizedInterstitial interstitial;

    private long hideDelayMillis = InterstitialManager.oneHourMillis;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * manager; that thread must have one, and the expiry message runs there.
     */
    private Handler handler = new Handler(this);

    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and listeners may add or
     * remove themselves during a callback without disturbing the loop.
     */
    private Set<MoPubInterstitial.InterstitialAdListener> listeners = new CopyOnWriteArraySet<>();

    private Disposable sessionSubscription;

    public InterstitialManager() {
        sessionSubscription = SessionTracker.getInstance().getSessionStateObservable()
                .filter(integer -> (isSessionEndEvent(integer)))
                .doOnNext(integer -> onSessionEnd(integer))
                .subscribe();
    }

    private static boolean isSessionEndEvent(Integer integer) throws Exception {
        return integer.intValue() == 202;
    }

    private void onSessionEnd(Integer integer) throws Exception {
        destroyShowingInterstitial();
    }

    public boolean isReady() {
        // False both when no ad has been created yet and when the ad is not loaded.
        boolean ready = interstitial != null && interstitial.isReady();
        InterHelperLogger.debug("[InterstitialManager] isReady=%s", ready);
        return ready;
    }

    public boolean isLoading() {
        boolean isLoading = interstitial != null && interstitial.isLoading();
        InterHelperLogger.debug("[InterstitialManager] isLoading=%s", isLoading);
        return isLoading;
    }

    public void addListener(MoPubInterstitial.InterstitialAdListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MoPubInterstitial.InterstitialAdListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reuses the existing ad when there is one, so a later call with a different adUnitId still
     * loads the first unit. Returns true when load() was called, and false for a null ad unit or
     * an ad that is already ready.
     */
    public boolean loadInterstitial(Context context, String adUnitId) {
        if (adUnitId == null) {
            InterHelperLogger.debug("[InterstitialManager] adUnit empty");
            return false;
        }

        if (interstitial == null) {
            interstitial = new OptimizedInterstitial(context, adUnitId);
            interstitial.setInterstitialAdListener(this);
        }

        if (!interstitial.isReady()) {
            InterHelperLogger.debug("[InterstitialManager] load Interstitial");
            interstitial.load();
            return true;
        }
        return false;
    }

    /**
     * Does nothing before the first loadInterstitial or after the ad has been destroyed.
     */
    public void reloadInterstitial() {
        if (interstitial != null) {
            InterHelperLogger.debug("[InterstitialManager] reload Interstitial");
            interstitial.load();
        }
    }

    public void showInterstitial() {
        if (isReady()) {
            InterHelperLogger.debug("[InterstitialManager] show Interstitial");
            interstitial.show();
        } else {
            InterHelperLogger.debug("[InterstitialManager] can't show Interstitial");
        }
    }

    /**
     * Only an ad that is on screen is destroyed. The field is cleared and the ad's listener
     * detached before the manual dismiss notification, so the ad itself can no longer call back
     * and isReady reports false from then on.
     */
    private void destroyShowingInterstitial() {
        if (interstitial != null && interstitial.isShowing()) {
            InterHelperLogger.debug("[InterstitialManager] destroy showing Interstitial");
            MoPubInterstitial interstitialToClose = interstitial;
            interstitial = null;
            interstitialToClose.setInterstitialAdListener(null);
            onInterstitialDismissed(interstitialToClose);
            interstitialToClose.destroy();
        }
    }

    /**
     * Called by the expiry message; after it runs, the next loadInterstitial builds a new ad.
     */
    protected void destroyInterstitial() {
        if (interstitial == null) {
            return;
        }
        InterHelperLogger.debug("[InterstitialManager] destroy Interstitial");
        interstitial.setInterstitialAdListener(null);
        interstitial.destroy();
        interstitial = null;
    }

    /**
     * Removing any pending message first makes each call restart the full delay instead of
     * stacking timers.
     */
    private void scheduleDestroy(int messageId, long delayMillis) {
        cancelScheduledDestroy(messageId);
        handler.sendEmptyMessageDelayed(messageId, delayMillis);
    }

    private void cancelScheduledDestroy(int messageId) {
        handler.removeMessages(messageId);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 123: // destroy loaded interstitial
                destroyInterstitial();
                break;
        }

        return true;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] intestitial loaded");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialLoaded(interstitial);
            }
        }

        // Each successful load, including a reload after a failure, restarts the one-hour expiry.
        scheduleDestroy(123, hideDelayMillis);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        InterHelperLogger.debug("[InterstitialManager] interstitial failed");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialFailed(interstitial, errorCode);
            }
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] interstitial shown");

        // Once shown, the ad is no longer destroyed by the expiry timer.
        cancelScheduledDestroy(123);

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialShown(interstitial);
            }
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] interstitial clicked");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialClicked(interstitial);
            }
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] interstitial dismissed");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialDismissed(interstitial);
            }
        }
    }
}
