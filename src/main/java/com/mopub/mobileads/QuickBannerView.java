/*
 * A banner view that loads one ad from the config's quick banner ad unit within a time limit and
 * reports the outcome to a QuickBannerListener. initAndLoad turns off auto-refresh, reads the
 * config, starts the load through the inherited member b and posts a timeout. Failure, readiness
 * and timeout each report to the listener; the first two clear the pending flag. addView hands the
 * ad view to the listener instead of keeping it.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;

import java.util.Locale;

/**
 * Banner view which could be load ads from config specified ad unit id.
 * Hold a QuickBannerListener object to proxy mopub BannerListener.
 */

public class QuickBannerView extends MoPubView {

    private static final String TAG = "QuickBanner";

    private QuickBannerListener listener;
    /**
     * True from the start of a load until ready or failure; the timeout leaves it as is.
     */
    private boolean loading;
    /**
     * Set when a load starts and cleared when an ad is ready or fails. The timeout task reports
     * failure only while it is set.
     */
    private boolean loadPending;
    /**
     * Set in adLoadingStarted and used to compute the load delay logged on success.
     */
    private long loadStartTime;

    /**
     * Built with no explicit looper, so it posts to the looper of the constructing thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Ready, failure and destroy clear loadPending, so a timeout still queued after them
            // does nothing; the timeout itself leaves both flags unchanged.
            if (loadPending) {
                AdLog.debug(TAG, "banner loading time out - cancel request");
                if (listener != null) {
                    listener.onQuickBannerFailed(getAdNetwork(), MoPubErrorCode.QUICK_BANNER_TIMEOUT);
                }
            }
        }
    };

    public QuickBannerView(Context context) {
        super(context);
    }

    public QuickBannerView(Context context, AttributeSet attrs, QuickBannerListener quickBannerListener) {
        super(context, attrs);
        this.listener = quickBannerListener;
    }

    public QuickBannerView(Context context, QuickBannerListener quickBannerListener) {
        this(context, null, quickBannerListener);
    }

    public boolean isLoading() {
        return loading;
    }

    public void initAndLoad() {
        // Auto-refresh is off so this view loads only when initAndLoad asks.
        setAutorefreshEnabled(false);
        final BannerConfig bannerConfig = Optimizer.getInstance().getBannerConfig();
        final boolean enabled = bannerConfig.isQuickBannerEnabled();
        final String adUnit = bannerConfig.getQuickBannerKey();
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "initAndLoad with params [enabled = %s, adUnit = %s, optimizerInitialized = %b]", enabled, adUnit, Optimizer.getInstance().isReady()));
        // Disabled or with no ad unit, the listener gets a failure with null network and code.
        if (enabled && adUnit != null) {
            // Loads unless b is null or a load for the same ad unit is running. Loading key K and
            // asked for K again: nothing happens; asked for L: b.c() runs first, then L loads.
            if (b != null && !(loading && b.getAdUnitId() != null && b.getAdUnitId().equals(adUnit))) {
                AdLog.debug(TAG, "load ad");
                if (loading) b.c();
                loading = true;
                b.setAdUnitId(adUnit);
                b.loadAd();
                loadPending = true;
                // Any earlier timeout is removed first so only one is queued; the delay is the
                // config's quick banner limit in milliseconds.
                releaseHandler();
                handler.postDelayed(timeoutTask, bannerConfig.getQuickBannerLimit());
            }
        } else {
            AdLog.debug(TAG, "disabled by config");
            if (listener != null) {
                listener.onQuickBannerFailed(null, null);
            }
        }
    }

    @Override
    public void destroy() {
        AdLog.debug(TAG, "destroy");
        releaseHandler();
        // Clearing the listener keeps late callbacks from reaching the owner after destroy.
        listener = null;
        loadPending = false;
        super.destroy();
    }

    @Override
    protected void adLoadingStarted() {
        super.adLoadingStarted();
        loadStartTime = System.currentTimeMillis();
        AdLog.debug(TAG, "adLoadingStarted");
    }

    @Override
    protected void b(MoPubErrorCode errorCode) {
        super.b(errorCode);
        AdLog.debug(TAG, "adFailed");
        loading = false;
        loadPending = false;
        if (listener != null) {
            listener.onQuickBannerFailed(getAdNetwork(), errorCode);
        }
    }

    @Override
    protected void a(String adapterClassName) {
        super.a(adapterClassName);
        AdLog.debug(TAG, "adReady");
        loading = false;
        loadPending = false;
        // The controller's o() value is passed as the refresh time in milliseconds.
        if (listener != null) listener.onQuickBannerReady(getAdViewController().o());
        releaseHandler();
        // A null adapter class name is logged as the MOPUB network.
        final AdNetwork adNetwork = adapterClassName != null
                ? AdNetwork.getByBannerClassName(adapterClassName)
                : AdNetwork.MOPUB;
        final String delay = formatDelay(System.currentTimeMillis() - loadStartTime);
        final String country = Locale.getDefault().getCountry();
        AdLog.debug(TAG, String.format(Locale.ENGLISH, "attempt success [adNetwork = %s], [delay = %s], [country = %s]", adNetwork.getValue(), delay, country));
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        AdLog.debug(TAG, "addView");
        if (listener != null) {
            listener.quickAdViewReady(child, params);
        }
        // The view is not added here; the listener places it, then b() runs.
        b();
    }

    @Override
    protected void a() {

    }

    private void releaseHandler() {
        AdLog.debug(TAG, "release handler");
        handler.removeCallbacks(timeoutTask);
    }

    private String formatDelay(long delay) {
        // Integer division truncates to whole quarter seconds and /4f converts to seconds: 1730 ms
        // gives 1730/250 = 6, then 6/4f = 1.5, logged as "1.5".
        return String.valueOf(Math.round(delay / 250L) / 4f);
    }

    public AdNetwork getAdNetwork() {
        // A missing response or class name looks up null, and the result is whatever
        // getByBannerClassName returns for it.
        final String adapterClassName = getAdResponse() != null && getAdResponse().getCustomEventClassName() != null
                ? getAdResponse().getCustomEventClassName() : null;
        return AdNetwork.getByBannerClassName(adapterClassName);
    }

    public interface QuickBannerListener {
        void onQuickBannerReady(Integer refreshTimeMillis);
        void onQuickBannerFailed(AdNetwork adNetwork, MoPubErrorCode errorCode);
        void quickAdViewReady(View adView, ViewGroup.LayoutParams layoutParams);
    }
}
