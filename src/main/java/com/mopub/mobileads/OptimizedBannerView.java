/*
 * Wraps the cached banner view so its ad unit always comes from the shared banner config and its
 * loads wait for the optimizer's ready stream. The constructor subscribes to config updates, and
 * each update equal to 100 recaches keywords and resets the ad unit. loadAd subscribes to the
 * ready stream; each emission loads the main banner and, unless a quick banner already failed or
 * delivered, starts a QuickBannerView whose results come back through the QuickBannerListener
 * methods. A loaded main banner destroys the quick banner. Visibility changes become refresh
 * pauses or auto-refresh toggles, and every subscription sits in one CompositeDisposable that
 * destroy disposes when the view detaches.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.resources.R;
import com.brivirel.ads.hacker.OptimizerContext;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class OptimizedBannerView extends CachedBannerView implements QuickBannerView.QuickBannerListener {

    private static final String TAG = "OptimizedBannerView";

    /**
     * Set only by getA9BiddingDataProvider, so until that runs, config updates skip the keyword
     * recache.
     */
    private AmazonA9KeywordsLoader keywordsLoader;

    private OptimizerContext optimizer;

    /**
     * True means refreshing is active, since pauseRefreshing stores the inverse of its pause flag;
     * it changes only while filterPauseStates is true and gates failed-attempt handling in
     * a(MoPubErrorCode).
     */
    private boolean refreshing = true;
    /**
     * When true, repeated pause or resume requests are dropped and failed attempts during a pause
     * are not passed on.
     */
    private boolean filterPauseStates = false;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept so the next loadAd can remove it from the composite, which also disposes it.
     */
    private Disposable loadAdDisposable;

    private BannerVisibilityListener visibilityListener;

    /**
     * True after the quick banner fails or hands over its view; loadFirstBanner starts no quick
     * banner while it is set, and only initQuickBanner clears it.
     */
    private boolean quickBannerFailed;

    private QuickBannerView quickBanner;
    private BannerConfig bannerConfig;

    /**
     * Set by setAdVisibility and consumed by the next forceRefresh or invalidateBannerAdapter,
     * each of which clears it and takes its lighter path.
     */
    private boolean adVisibilitySet;

    public OptimizedBannerView(Context context) {
        this(context, null);
    }

    public OptimizedBannerView(Context context, AttributeSet attrs) {
        // The plain context is wrapped so that the OptimizerContext is what the base view
        // receives.
        this(new OptimizerContext(context), attrs);
    }

    public OptimizedBannerView(OptimizerContext optimizer, AttributeSet attrs) {
        super(optimizer, attrs);
        AdLog.debug(TAG, "Create new instance and register for optimizer config updates");
        this.optimizer = optimizer;
        // This view stays the optimizer context's listener until destroy clears it.
        this.optimizer.setListener(this);

        final Optimizer tmp = Optimizer.getInstance();
        bannerConfig = tmp.getBannerConfig();
        // Goes through the private setter because the public setAdUnitId override ignores its
        // argument.
        setBannerAdUnit(bannerConfig.getPhoneAdUnitKey());
        // Held in disposables so destroy stops config updates reaching this view.
        disposables.add(bannerConfig.getUpdates()
                .filter(OptimizedBannerView::isOptimizedState)
                .doOnNext(this::onOptimizerConfigUpdated)
                .subscribe());
    }

    private static boolean isOptimizedState(Integer i) throws Exception {
        // Only a state value of exactly 100 passes; every other value is dropped before
        // onOptimizerConfigUpdated.
        return i == 100;
    }

    private void onOptimizerConfigUpdated(Integer i) throws Exception {
        if (keywordsLoader != null) {
            keywordsLoader.getKeyWords(); // recache keywords
        }
        setBannerAdUnit(bannerConfig.getPhoneAdUnitKey());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every intercepted touch is reported to the optimizer context first; the base result is
        // returned unchanged.
        optimizer.onTouch();
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Filter pause/resume calls.
     */
    public void filterPauseStateChanges(boolean filterPauseStates) {
        this.filterPauseStates = filterPauseStates;
    }

    /**
     * doRefresh true pauses and false resumes. With filtering on, refreshing starts true, so
     * pauseRefreshing(true) gives new state false, a change, and is applied; a second
     * pauseRefreshing(true) finds no change and only logs. With filtering off every call is
     * applied and refreshing is left as is.
     */
    public void pauseRefreshing(boolean doRefresh) {
        final AdViewController controller = getAdViewController();
        // An early return leaves refreshing untouched, so a later call is still seen as a change.
        if (controller == null) {
            AdLog.warn(TAG, "[pauseRefreshing] something went wrong - AdViewController is null");
            return;
        }
        if (filterPauseStates) {
            final boolean newRefreshingState = !doRefresh;
            final boolean stateChanged = refreshing != newRefreshingState;
            refreshing = newRefreshingState;
            if (stateChanged) {
                applyRefreshState(doRefresh);
            } else {
                AdLog.debug(TAG, String.format(Locale.ENGLISH, "[refreshing state didn't change = %s]", doRefresh ? "paused" : "resumed"));
            }
        } else {
            applyRefreshState(doRefresh);
        }
    }

    /**
     * Assumes a non-null controller, which pauseRefreshing has checked. Pausing calls the
     * controller's c then n; resuming calls l when an ad response exists, otherwise a fresh loadAd
     * that again waits for the optimizer.
     */
    private void applyRefreshState(boolean doRefresh) {
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "[refreshing = %s]", doRefresh ? "pause" : "resume"));
        if (doRefresh) {
            getAdViewController().c();
            getAdViewController().n();
        } else {
            if (getAdResponse() != null) {
                getAdViewController().l();
            } else {
                loadAd();
            }
        }
    }

    @Keep
    public void setShouldSkipScreenLock(boolean force){
        super.setShouldSkipKeyguardProtection(force);
    }

    public void setBannerVisibilityListener(BannerVisibilityListener bannerVisibilityListener) {
        this.visibilityListener = bannerVisibilityListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The log maps 0 to VISIBLE, 8 to GONE and any other value to INVISIBLE.
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "view visibility changed to [%s]", visibility == 0 ? "VISIBLE" : visibility == 8 ? "GONE" : "INVISIBLE"));
        // Read before super.setVisibility so the old and new states can be compared.
        final int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (oldVisibility != visibility) {
            // INVISIBLE to VISIBLE resumes refreshing, GONE to VISIBLE enables auto-refresh, any
            // change to INVISIBLE pauses, and any change to GONE disables auto-refresh; setting
            // the same value does nothing extra.
            switch (visibility) {
                case VISIBLE:
                    if (oldVisibility == INVISIBLE) {
                        pauseRefreshing(false);
                    } else {
                        setAutorefreshEnabled(true);
                    }
                    break;
                case INVISIBLE:
                    pauseRefreshing(true);
                    break;
                case GONE:
                    setAutorefreshEnabled(false);
                    break;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes on views that are not an OptimizedBannerView, such as ancestors, reach super
        // only and are not reported.
        if (changedView instanceof OptimizedBannerView) {
            if (visibilityListener != null) {
                AdLog.debug(TAG, String.format(Locale.ENGLISH, "Banner visibility changed - [%s]", visibility == VISIBLE ? "VISIBLE" : visibility == INVISIBLE ? "INVISIBLE" : "GONE"));
                visibilityListener.onBannerVisibilityChanged(this, visibility);
            }
        }
    }

    @Override
    protected void setAdVisibility(int visibility) {
        AdLog.debug(TAG, "Ad Visibility Changed: " + visibility);
        // Marks that the next forceRefresh or invalidateBannerAdapter should take its lighter
        // path.
        adVisibilitySet = true;
        super.setAdVisibility(visibility);
    }

    @Override
    public void forceRefresh() {
        AdLog.debug(TAG, "Force refresh");
        // Shown with the flag set: clear it, call the controller's j and start the quick banner,
        // with no base refresh. Shown without the flag: hide, then base refresh. Not shown: base
        // refresh directly. Every path ends in initQuickBanner.
        if (isShown()) {
            if (adVisibilitySet) {
                AdLog.debug(TAG, "resumed - let's schedule timers");
                adVisibilitySet = false;
                final AdViewController controller = getAdViewController();
                if (controller == null) {
                    AdLog.warn(TAG, "[forceRefresh] something went wrong - AdViewController is null");
                } else {
                    controller.j();
                }
                initQuickBanner();
            } else {
                AdLog.debug(TAG, "force refresh");
                // Calls super so this class's GONE handling, which disables auto-refresh, does not
                // run.
                super.setVisibility(GONE);
                super.forceRefresh();
                initQuickBanner();
            }
        } else {
            super.forceRefresh();
            initQuickBanner();
        }

    }

    @Override
    public void setAutorefreshEnabled(boolean enabled) {
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "set Auto-refresh enabled [%s]", enabled));
        super.setAutorefreshEnabled(enabled);
    }

    private void setBannerAdUnit(String adUnit) {
        // The only path in this class that reaches the base setAdUnitId.
        super.setAdUnitId(adUnit);
    }

    /** Ignored: the ad unit is taken from the banner config. */
    @Deprecated
    @Override
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Load waits for the optimizer ready subject. Each call replaces the previous subscription, and
     * every emission runs loadFirstBanner whatever value it carries.
     */
    @Override
    public void loadAd() {
        AdLog.verbose(TAG, "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        // Removing from the composite disposes the earlier subscription, so it no longer triggers
        // a load.
        if (loadAdDisposable != null) {
            disposables.remove(loadAdDisposable);
        }
        // No load starts here; it happens only when the ready subject emits.
        loadAdDisposable = Optimizer.getInstance().getReadySubject()
                .subscribe(this::onOptimizerInitialized);
        disposables.add(loadAdDisposable);
    }

    private void onOptimizerInitialized(Boolean initialized) throws Exception {
        loadFirstBanner();
    }

    /**
     * super.loadAd runs the base load directly, without waiting on the ready subject again.
     */
    protected void loadFirstBanner() {
        super.loadAd();
        AdLog.verbose(TAG, "Start loading first banner. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        // Skipped after the quick banner failed or already delivered its view.
        if (!quickBannerFailed) {
            initQuickBanner();
        }
    }

    @Override
    public void invalidateBannerAdapter() {
        AdLog.debug(TAG, "invalidate banner adapter");
        // One pending setAdVisibility skips a single invalidation; otherwise both the base adapter
        // and the quick banner's adapter are invalidated.
        if (adVisibilitySet) {
            adVisibilitySet = false;
        } else {
            super.invalidateBannerAdapter();
            if (quickBanner != null) {
                AdLog.debug(TAG, "invalidate QuickBanner");
                quickBanner.invalidateBannerAdapter();
            }
        }
    }

    @Override
    public void destroy() {
        AdLog.debug(TAG, "destroy and unregister from config updates");
        // After dispose, the composite disposes anything added later, so a loadAd or
        // initQuickBanner on a destroyed view subscribes to nothing lasting.
        disposables.dispose();
        optimizer.setListener(null);
        destroyQuickBanner();
        super.destroy();
    }

    protected void destroyQuickBanner() {
        if (quickBanner != null) {
            AdLog.debug(TAG, "destroy QuickBanner");
            quickBanner.destroy();
            // Nulling lets initQuickBanner build a fresh instance next time.
            quickBanner = null;
        }
    }

    @Override
    protected void adLoadingStarted() {
        super.adLoadingStarted();
        AdLog.debug(TAG, "Start loading banner");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdLog.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        AdLog.debug(TAG, "onDetachedFromWindow");
        // Detaching fully destroys this view, and reattaching does not restore its subscriptions
        // or listener.
        destroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void h() { // banner creativeDownloaded
        AdLog.debug(TAG, "creativeDownloaded");
        a();
    }

    @Override
    protected void a() { // Mopub banner loaded
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "Banner ad loaded - [adNetwork = %s], [country = %s]", getFutureAdNetwork(), Locale.getDefault().getCountry()));
        // The main banner has arrived, so the quick banner is released before base handling.
        destroyQuickBanner();
        super.a();
    }

    @Override
    protected boolean a(MoPubErrorCode errorCode) {
        // Filtering off: always onAttemptFailed. Filtering on and refreshing: onAttemptFailed.
        // Filtering on and paused: returns false without calling the base method.
        return filterPauseStates ? (refreshing ? onAttemptFailed(errorCode) : false) : onAttemptFailed(errorCode);
    }

    private boolean onAttemptFailed(MoPubErrorCode errorCode) {
        final String country = Locale.getDefault().getCountry();
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "Banner attempt failed - [errorCode = %s], [adNetwork = %s], [country = %s]", errorCode, getFutureAdNetwork(), country));
        // The base result is returned unchanged.
        return super.a(errorCode);
    }

    @Override
    protected void b(MoPubErrorCode errorCode) {
        super.b(errorCode);
        final String country = Locale.getDefault().getCountry();
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "Banner totally failed - [errorCode = %s], [adNetwork = %s], [country = %s]", errorCode, getFutureAdNetwork(), country));
    }

    // QuickBanner implementation

    @Override
    public void onQuickBannerReady(Integer refreshTimeMillis) {
        // Hands the quick banner's refresh time to the controller, then calls n, a and l in that
        // order; with no controller only a warning is logged.
        AdLog.debug(TAG, "QuickBanner Ready");
        final AdViewController controller = getAdViewController();
        if (controller == null) {
            AdLog.warn(TAG, "[onQuickBannerReady] something went wrong - AdViewController is null");
        } else {
            controller.setQBRefreshTimeMillis(refreshTimeMillis);
            controller.n();
            controller.a();
            controller.l();
        }
    }

    @Override
    public void onQuickBannerFailed(AdNetwork adNetwork, MoPubErrorCode errorCode) {
        AdLog.debug(TAG, "QuickBanner Failed");
        // Stops loadFirstBanner from restarting the quick banner until initQuickBanner clears the
        // flag.
        quickBannerFailed = true;
        // release QuickBanner
        destroyQuickBanner();
        final String country = Locale.getDefault().getCountry();
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "Quick Banner totally failed - [errorCode = %s], [adNetwork = %s], [country = %s]", errorCode, adNetwork, country));
    }

    @Override
    public void quickAdViewReady(View adView, ViewGroup.LayoutParams layoutParams) {
        AdLog.debug(TAG, "QuickBanner adView Ready");
        // Also set on success, so a later loadFirstBanner does not start another quick banner over
        // the delivered one.
        quickBannerFailed = true;
        // The quick ad view replaces all children of this view, and the shared listener is told
        // with this view as the source.
        removeAllViews();
        addView(adView, layoutParams);
        if (getBannerAdListener() != null) {
            getBannerAdListener().onBannerLoaded(this);
        }
    }

    private void initQuickBanner() {
        // If the config disables quick banners nothing happens and quickBannerFailed keeps its
        // value. Each enabled call adds another ready subscription; earlier ones stay in
        // disposables until destroy.
        boolean enabled = bannerConfig.isQuickBannerEnabled();
        AdLog.verbose(TAG, "Init & load QuickBanner: enabled %b. Optimizer initialized: %b", enabled, Optimizer.getInstance().isReady());
        if (enabled) {
            quickBannerFailed = false;
            if (quickBanner == null) {
                quickBanner = new QuickBannerView(getContext(), this);
                // The listener is read once at creation, so a listener set on this view later does
                // not reach an existing quick banner.
                quickBanner.setBannerAdListener(getBannerAdListener()); //share same listener for Mopub view and Quick Banner
            }
            disposables.add(Optimizer.getInstance().getReadySubject()
                    .subscribe(this::loadQuickBanner));
        }
    }

    private void loadQuickBanner(Boolean readyState) throws Exception {
        // Runs on each ready emission; the emitted value is ignored.
        quickBanner.initAndLoad();
    }

    @Override
    public AdViewController.A9BiddingDataProvider getA9BiddingDataProvider() {
        // Each call builds a new loader and replaces keywordsLoader, so config updates recache
        // only the latest one; the tablet flag comes from a boolean resource.
        keywordsLoader = new AmazonA9KeywordsLoader(getContext(), getResources().getBoolean(R.bool.is_tablet));
        return keywordsLoader;
    }

    public interface BannerVisibilityListener {

        void onBannerVisibilityChanged(View view, int visibility);
    }

}
