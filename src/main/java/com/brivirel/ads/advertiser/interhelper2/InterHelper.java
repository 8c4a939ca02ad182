/*
 * Coordinates full-screen interstitial ads through one shared instance that initialize() creates.
 * Spot requests from showFullscreenAd go to a CommandProcessor. loadInterToCache and
 * showCachedInter drive one cached ad held by an InterstitialManager, and both paths read and
 * update the same ProcessorState. SessionTracker events reset that state and mark the user session
 * active or inactive. 200 ms after a session starts, a configured spot can be fired. getInstance()
 * returns null until initialize() runs, and disableForCurrentSession() only takes effect if called
 * before the session starts.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ads.config.inter.InterConfigReader;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.interhelper2.processor.CommandProcessor;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;
import com.brivirel.ads.advertiser.interhelper2.command.CommandFactory2;
import com.brivirel.ads.advertiser.interhelper2.command.CustomSpotCommand;
import com.brivirel.ads.advertiser.interhelper2.handler.DefaultAdHandlerFactory;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
@Keep
public class InterHelper {

    /**
     * Wait between a session start event and showing the session-start spot; onSessionEvent reads
     * it as milliseconds.
     */
    private static final int MAGIC_DELAY = 200; // 200ms

    private static InterHelper sInstance;

    /**
     * Shared by the command processor and the cached-inter methods, so the limit, premium, pause
     * and disable flags affect both paths.
     */
    private final ProcessorState mState = new ProcessorState();

    private final InterConfigReader mInterConfig = Optimizer.getInstance().getInterConfig();

    private final CommandProcessor mCommandProcessor = new CommandProcessor(
            mState,
            new DefaultAdHandlerFactory(),
            new CommandFactory2(mInterConfig)
    );

    // cached inter part
    private final InterstitialManager mCachedInterManager = new InterstitialManager();

    /**
     * Spot fired automatically on each session start; null or empty means none is fired.
     */
    private String mSessionStartCustomSpot;

    /**
     * Set when a disable request arrives before the session starts, so the disable can be applied
     * again after the session-start reset; it is cleared once used, so it covers one session.
     */
    private boolean mWasDisabledProperly;

    /**
     * Returns null until initialize() has run.
     */
    public static InterHelper getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls do
     * nothing.
     */
    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new InterHelper();
        }
    }

    private InterHelper() {
        // The subscription lasts for the life of the singleton; each session state is cast to int
        // and routed to onSessionEvent.
        SessionTracker.getInstance().getSessionStateObservable().subscribe(nextState -> this.onSessionEvent((int) nextState));
        initInterListener();
    }

    private void initInterListener() {
        mCachedInterManager.addListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // For errors other than no fill and no connection, the cached ad is reloaded one
                // second later on the main thread; those two errors are left for the next
                // loadInterToCache call.
                if ((errorCode != MoPubErrorCode.NO_FILL) && (errorCode != MoPubErrorCode.NO_CONNECTION)) {
                    Completable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(mCachedInterManager::reloadInterstitial);
                }
            }
        });
    }

    public void addCachedInterstitialListener(MoPubInterstitial.InterstitialAdListener listener) {
        mCachedInterManager.addListener(listener);
    }

    public void removeCachedInterstitialListener(MoPubInterstitial.InterstitialAdListener listener) {
        mCachedInterManager.removeListener(listener);
    }

    public void setCustomSpotOnSessionStart(String customSpot) {
        mSessionStartCustomSpot = customSpot;
    }

    /**
     * Ignored once a session has started; otherwise it marks both the state and
     * mWasDisabledProperly, so the disable outlasts the reset done at session start.
     */
    public void disableForCurrentSession() {
        if (SessionTracker.getInstance().isSessionStarted()) {
            InterHelperLogger.debug("you should [disable] InterHelper before Session start");
        } else {
            InterHelperLogger.debug("[disable] for current session");
            mWasDisabledProperly = true;
            mState.setDisabledForCurrentSession(true);
        }
    }

    public void pause() {
        InterHelperLogger.debug("[pause]");
        mState.setPaused(true);
    }

    public void resume() {
        InterHelperLogger.debug("[resume]");
        mState.setPaused(false);
    }

    /**
     * Only the disabled flag is checked here; the request goes to the command processor with the
     * spot name as its key.
     */
    public synchronized void showFullscreenAd(String customSpot) {
        if (!mState.isDisabledForCurrentSession()) {
            CustomSpotCommand command = new CustomSpotCommand();
            mCommandProcessor.submit(customSpot, command);
        } else {
            InterHelperLogger.debug("can't process [event = %s] because of current state", customSpot);
            InterHelperLogger.logState(mState);
        }
    }

    /**
     * Checks run in order (missing ad unit, disabled, ad limit, premium) and the first that fails
     * returns false. It returns true only when a new load was started, so an ad that is already
     * ready or still loading also gives false.
     */
    public synchronized boolean loadInterToCache(Context context) {
        String adUnitId = mInterConfig.getAdUnitId();

        if (adUnitId == null) {
            InterHelperLogger.debug("can't prepare interstitial because adunit not exists");
            return false;
        } else if (mState.isDisabledForCurrentSession()) {
            InterHelperLogger.debug("can't prepare interstitial because it disabled for current session");
            InterHelperLogger.logState(mState);
            return false;
        } else if (mState.hasReachedAdLimit()) {
            InterHelperLogger.debug("can't prepare interstitial because reached the maximum show times");
            InterHelperLogger.logState(mState);
            return false;
        } else if (mState.isPremium()) {
            InterHelperLogger.debug("can't prepare interstitial because state is premium");
            InterHelperLogger.logState(mState);
            return false;
        } else if (!mCachedInterManager.isReady() && !mCachedInterManager.isLoading()) {
            // Builds the cached ad on the application context rather than on the caller's Context.
            boolean loadingStarted = mCachedInterManager.loadInterstitial(context.getApplicationContext(), adUnitId);
            return loadingStarted;
        }
        return false;
    }

    /**
     * Shows the cached ad only if it is loaded, the state allows another ad, inters are not
     * paused, the user session is active and the user is not premium; on success the show is
     * counted in the shared state.
     */
    public synchronized boolean showCachedInter() {
        if (!mCachedInterManager.isReady()) {
            InterHelperLogger.debug("can't show cached inter: not ready");
            return false;
        }
        if (!mState.canShowAd()) {
            InterHelperLogger.debug("can't show cached inter: shouldShowFullscreenAd is false");
            InterHelperLogger.logState(mState);
            return false;
        }
        if (mState.isPaused() || !mState.isUserSessionActive()) {
            InterHelperLogger.debug("can't show cached inter: inters are paused");
            return false;
        }
        if (mState.isPremium()) {
            InterHelperLogger.debug("can't show cached inter: state is premium");
            return false;
        }
        mCachedInterManager.showInterstitial();
        mState.recordAdShown();//Increase inter counts manually
        return true;
    }

    /**
     * Counts a show against the shared limit without showing anything, for ads shown outside this
     * class.
     */
    public void incrementAdsStats() {
        mState.recordAdShown();
    }

    public boolean shouldShowFullscreenAd() {
        return mState.canShowAd();
    }

    public void setPremium(boolean isPremium) {
        mState.setPremium(isPremium);
    }

    /**
     * Maps SessionTracker codes: 101 resets the state and marks the session active, 201 marks it
     * active, 200 and 202 mark it inactive, and other codes are ignored.
     */
    private void onSessionEvent(int nextSessionState) {
        switch (nextSessionState) {
            case 101:
                // session start
                mState.resetSession();
                mState.setUserSessionActive(true);

                // resetSession runs first, so a disable requested before the start is applied
                // after the reset.
                if (mWasDisabledProperly) {
                    InterHelperLogger.debug("restore [disable] for current session");
                    mState.setDisabledForCurrentSession(true);
                    mWasDisabledProperly = false;
                }

                final InterHelper that = this;
                // The spot is read when the timer fires, so a spot set within 200 ms of the start
                // is still used.
                Completable.timer(MAGIC_DELAY, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            if (!TextUtils.isEmpty(that.mSessionStartCustomSpot)) {
                                that.showFullscreenAd(that.mSessionStartCustomSpot);
                            }
                        });
                break;
            case 200:
                mState.setUserSessionActive(false);
                break;
            case 201:
                mState.setUserSessionActive(true);
                break;
            case 202:
                mState.setUserSessionActive(false);
                break;
            default:
                break;
        }
    }
}
