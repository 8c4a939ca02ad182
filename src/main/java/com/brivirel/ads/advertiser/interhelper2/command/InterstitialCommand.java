/*
 * Shows a full-screen interstitial for an event and reports the outcome to a CommandListener;
 * subclasses decide how ads are loaded through showInActivity. execute needs a visible Activity
 * and reuses an interstitial that is already ready, otherwise the subclass loads one and calls
 * showLoadedInterstitial. That method holds the ad when the user session is inactive or processing
 * is paused, otherwise it starts a 4-second timer and shows the ad, and the timer is cancelled
 * once the ad reports being shown. The inner listener reports success on dismiss or on the
 * matching session state and failure on error, each after releaseResources. For subclasses other
 * than RegularInterstitialCommand, a shown ad is also tracked with Am3Tracker as an auction win.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.interhelper2.ActivityWatcher;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.R;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;
import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.InterstitialWonEvent;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Abstract command for loading and showing Interstitials
 */
abstract class InterstitialCommand extends Command {

    protected final ProcessorState state;
    /**
     * One map per command instance, reused across runs; it carries the event name and, when set,
     * the hold flag the processor reads.
     */
    protected final Map<String, Object> params;

    /**
     * Collects the load subscriptions that subclasses add, so releaseResources can cancel them
     * together.
     */
    protected CompositeDisposable disposables;

    /**
     * Load timeout in milliseconds, applied by MultiInterstitialCommand to each loader.
     */
    protected long timeoutMillis;

    /**
     * Kept after a hold so a later execute can show it without loading again; set to null once
     * destroyed.
     */
    private OptimizedInterstitial interstitial;
    private Disposable timeoutSubscription;

    protected InterstitialCommand(ProcessorState state, long timeoutMillis) {
        this.state = state;
        this.params = new HashMap<String, Object>();

        this.timeoutMillis = timeoutMillis;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public CommandType getType() {
        return CommandType.AUCTION_INTERSTITIAL;
    }

    @Override
    public void execute(String eventName, CommandListener callback) {
        // The hold flag is cleared first so that a re-run of a held command does not carry the old
        // flag into a later failure.
        params.put(PARAM_EVENT_NAME, eventName);
        params.remove(PARAM_HOLD);

        final Activity activity = ActivityWatcher.getVisibleActivity();
        // Without a visible Activity the command fails without the hold flag, so the processor
        // treats it as an ordinary failure instead of holding it.
        if (activity == null) {
            InterHelperLogger.debug("[%s] failed because visible Activity wasn't found", getType());
            callback.onFailure(this, params);
            return;
        }

        // An ad kept from an earlier held run is shown directly if still ready; otherwise the
        // subclass loads a new one.
        if (interstitial != null && interstitial.isReady()) {
            showLoadedInterstitial(interstitial, callback);
        } else {
            showInActivity(activity, callback);
        }
    }

    void showLoadedInterstitial(OptimizedInterstitial interstitial, CommandListener callback) {
        this.interstitial = interstitial;
        // The listener is attached on every call, so the ad's events reach the current callback,
        // including when a kept ad is shown on a later run.
        interstitial.setInterstitialAdListener(new InterstitialAdListener(callback));

        // On these early exits the ad stays loaded; with PARAM_HOLD set, the processor
        // re-dispatches this command and holds it while the state still blocks it.
        if (!state.isUserSessionActive()) {
            InterHelperLogger.debug("[%s] Interstitial Loaded - but Session may stop", getType());
            params.put(PARAM_HOLD, true);
            callback.onFailure(this, params);
            return;
        }
        if (state.isPaused()) {
            InterHelperLogger.debug("[%s] Interstitial Loaded - but processing was paused", getType());
            params.put(PARAM_HOLD, true);
            callback.onFailure(this, params);
            return;
        }

        // The timer starts before show(); if the ad does not report being shown within 4 seconds,
        // onTimeout fails the run.
        scheduleTimeout(callback);
        InterHelperLogger.debug("[%s] Interstitial Loaded - show it", getType());
        // When show() returns false, the ad is destroyed and the failure carries no hold flag.
        if (!this.interstitial.show()) {
            releaseResources();
            InterHelperLogger.debug("[%s] Interstitial doesn't want to be shown", getType());
            callback.onFailure(this, params);
        }
    }

    private void scheduleTimeout(CommandListener callback) {
        timeoutSubscription = Completable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onTimeout(callback));
    }

    /**
     * Resources are released before reporting, so a timed-out ad is never reused.
     */
    private void onTimeout(CommandListener callback) throws Exception {
        releaseResources();
        InterHelperLogger.debug("[%s] Detected Inadequate Interstitial", getType());
        callback.onFailure(this, params);
    }

    /**
     * The timeout, show-failure and listener paths all call this; nulling the fields makes
     * repeated calls do nothing more and stops execute from reusing a destroyed ad.
     */
    private void releaseResources() {
        disposables.dispose();

        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }

        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    protected abstract void showInActivity(Activity activity, CommandListener listener);

    @Override
    public boolean isHoldable() {
        return true;
    }

    /**
     * Binds one run's callback to the ad's events; a new one is made on each
     * showLoadedInterstitial call.
     */
    protected class InterstitialAdListener extends DefaultInterstitialAdListener {
        private final CommandListener callback;
        private Disposable sessionSubscription;

        InterstitialAdListener(CommandListener callback) {
            this.callback = callback;
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial mopubinterstitial) {
            super.onInterstitialShown(mopubinterstitial);
            InterHelperLogger.debug("[%s] onInterstitialShown", getType());

            // The ad was shown in time, so the 4-second timer is cancelled and can no longer fail
            // this run.
            if (timeoutSubscription != null) {
                timeoutSubscription.dispose();
                timeoutSubscription = null;
            }

            // The first session state that passes isSessionEnd is handled as a dismiss, which runs
            // cleanup and reports success.
            sessionSubscription = SessionTracker.getInstance().getSessionStateObservable()
                    .filter(integer -> isSessionEnd(integer))
                    .take(1)
                    .doOnNext(integer -> InterstitialAdListener.this.onInterstitialDismissed(interstitial))
                    .subscribe();

            // if current InterLoader isn't a RegularInterstitialCommand,
            // count this InterLoader as an auction won InterLoader
            if (!(InterstitialCommand.this instanceof RegularInterstitialCommand)) {
                // Tracking requires the kept ad to be the one that was shown; otherwise only a
                // debug line is written.
                OptimizedInterstitial optimizedInterstitial = InterstitialCommand.this.interstitial;
                if (optimizedInterstitial != null) {
                    if (optimizedInterstitial.equals(mopubinterstitial)) {
                        AdNetwork innerNetwork = resolveNetwork(mopubinterstitial);
                        if (innerNetwork == null) {
                            InterHelperLogger.debug("AdNetwork for auction Inter was not detected");
                        }

                        AuctionAd auctionAd = optimizedInterstitial.getAuctionAd();
                        // R.bool.is_tablet selects between the tablet and phone ad unit ids of the
                        // auction entry.
                        final boolean tablet = mopubinterstitial.getContext().getApplicationContext().getResources()
                                .getBoolean(R.bool.is_tablet);

                        final InterstitialWonEvent event = new InterstitialWonEvent();
                        event.setAdUnitId(tablet ? auctionAd.getTabletAdUnitId() : auctionAd.getPhoneAdUnitId());
                        // A network that could not be resolved is sent as an empty string.
                        event.setNetwork(innerNetwork == null ? "" : innerNetwork.getValue());
                        event.setEcpmMultiplier(Optimizer.getInstance().getInterConfig().getEcpmMultiplier());
                        event.setEcpm(auctionAd.getEcpm().doubleValue());

                        InterHelperLogger.debug("trackInterstitialWon %s", event.toString());
                        Am3Tracker.trackInterstitialWon(event);
                    } else {
                        InterHelperLogger.debug("can't trackInterstitialWon - inters are different");
                    }
                } else {
                    InterHelperLogger.debug("can't trackInterstitialWon - outer inter null");
                }
            }

        }

        /**
         * Reads the custom event class name through reflection on non-public methods and maps it
         * to an AdNetwork. getDeclaredMethod only finds methods declared on that exact class, so
         * for an OptimizedInterstitial it searches the superclass. Returns null when a method is
         * missing or cannot be invoked.
         */
        private AdNetwork resolveNetwork(MoPubInterstitial mopubinterstitial) {
            try {
                Method viewMethod;
                if (mopubinterstitial instanceof OptimizedInterstitial) {
                    Class<?> superclass = mopubinterstitial.getClass().getSuperclass();
                    viewMethod = superclass.getDeclaredMethod("getMoPubInterstitialView");
                } else {
                    viewMethod = mopubinterstitial.getClass().getDeclaredMethod("getMoPubInterstitialView");
                }
                viewMethod.setAccessible(true);

                MoPubInterstitial.MoPubInterstitialView view =
                        (MoPubInterstitial.MoPubInterstitialView) viewMethod.invoke(mopubinterstitial);

                Method customBundleMethod = view.getClass().getDeclaredMethod("getCustomEventClassName");
                customBundleMethod.setAccessible(true);

                String clName = (String) customBundleMethod.invoke(view);

                return AdNetwork.getByInterClassName(clName);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return null;
        }

        // session state 202 from the session tracker dismisses the shown interstitial
        private boolean isSessionEnd(Integer integer) throws Exception {
            return integer.intValue() == 202;
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial mopubinterstitial) {
            // Cleanup runs before the callback, so the session subscription and the ad are gone
            // before the processor dispatches anything else.
            super.onInterstitialDismissed(mopubinterstitial);
            cleanup();

            InterHelperLogger.debug("[%s] success with Interstitial Dismiss", getType());
            callback.onSuccess(InterstitialCommand.this, params);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial mopubinterstitial, MoPubErrorCode moPubErrorCode) {
            // Reports failure without setting a hold; for AUCTION_INTERSTITIAL the processor then
            // asks the factory for a fallback.
            super.onInterstitialFailed(mopubinterstitial, moPubErrorCode);
            cleanup();

            InterHelperLogger.debug("[%s] fail with Interstitial error", getType());
            callback.onFailure(InterstitialCommand.this, params);
        }

        /**
         * Disposing the session subscription keeps a later session state from reporting a second
         * dismiss.
         */
        private void cleanup() {
            if (sessionSubscription != null) {
                sessionSubscription.dispose();
                sessionSubscription = null;
            }

            releaseResources();
        }
    }
}
