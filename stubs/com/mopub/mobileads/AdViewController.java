// Stand-in for the MoPub SDK (fork): the banner's request and refresh logic, with the fork's obfuscated members.
package com.mopub.mobileads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.network.AdResponse;

/**
 * Loads the banners of one {@link MoPubView} and refreshes them on a timer. There is no ad server
 * here: every request for a non-empty ad unit is answered with MoPub's own creative, a plain
 * coloured placeholder the size of a banner, on the main thread's next turn. A tap on it counts
 * as a click.
 */
public class AdViewController {

    /** The custom event class of MoPub's own banner creatives. */
    static final String HTML_BANNER = "com.mopub.mobileads.HtmlBanner";

    private static final int DEFAULT_REFRESH_TIME_MILLIS = 60000;

    /** What the bidding supplies to each banner request. */
    public interface A9BiddingDataProvider {
        /** The bid keywords for the next request, or null. */
        String getKeyWords();
    }

    private final MoPubView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = this::loadAd;
    private Runnable pendingResponse;

    private String adUnitId;
    private AdResponse adResponse;
    private String keywords;
    private boolean autoRefreshEnabled = true;
    private boolean refreshPaused;
    private Integer refreshTimeMillis = DEFAULT_REFRESH_TIME_MILLIS;
    private Integer qbRefreshTimeMillis;
    private boolean destroyed;

    AdViewController(MoPubView view) {
        this.view = view;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    AdResponse getAdResponse() {
        return adResponse;
    }

    /** The keywords sent with the last request. */
    String getKeywords() {
        return keywords;
    }

    /** Requests a banner; a request already under way is replaced. */
    public void loadAd() {
        if (destroyed) {
            return;
        }
        c();
        handler.removeCallbacks(refreshRunnable);
        final A9BiddingDataProvider bidding = view.getA9BiddingDataProvider();
        keywords = bidding != null ? bidding.getKeyWords() : null;
        view.adLoadingStarted();
        final String requestedAdUnit = adUnitId;
        pendingResponse = () -> {
            pendingResponse = null;
            if (TextUtils.isEmpty(requestedAdUnit)) {
                onFailed(MoPubErrorCode.NO_FILL);
            } else {
                onLoaded(new AdResponse(HTML_BANNER));
            }
        };
        handler.post(pendingResponse);
    }

    private void onLoaded(AdResponse response) {
        adResponse = response;
        view.a(response.getCustomEventClassName());
        View creative = new View(view.getContext());
        creative.setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
        creative.setOnClickListener(v -> view.onAdClicked());
        final float density = view.getResources().getDisplayMetrics().density;
        view.setAdContentView(creative, new FrameLayout.LayoutParams(
                (int) (320 * density), (int) (50 * density), Gravity.CENTER));
        view.h();
    }

    private void onFailed(MoPubErrorCode errorCode) {
        if (!view.a(errorCode)) {
            view.b(errorCode);
        }
        j();
    }

    /** Drops the request under way, if any. */
    public void c() {
        if (pendingResponse != null) {
            handler.removeCallbacks(pendingResponse);
            pendingResponse = null;
        }
    }

    /** Pauses refreshing. */
    public void n() {
        refreshPaused = true;
        handler.removeCallbacks(refreshRunnable);
    }

    /** Resumes refreshing. */
    public void l() {
        refreshPaused = false;
        j();
    }

    /** Schedules the next refresh, if refreshing is on. */
    public void j() {
        handler.removeCallbacks(refreshRunnable);
        if (autoRefreshEnabled && !refreshPaused && !destroyed && refreshTimeMillis != null && refreshTimeMillis > 0) {
            handler.postDelayed(refreshRunnable, refreshTimeMillis);
        }
    }

    /** Takes the quick banner's refresh time, when one was set, as the refresh time. */
    public void a() {
        if (qbRefreshTimeMillis != null) {
            refreshTimeMillis = qbRefreshTimeMillis;
        }
    }

    /** The refresh time in milliseconds. */
    public Integer o() {
        return refreshTimeMillis;
    }

    public void setQBRefreshTimeMillis(Integer qbRefreshTimeMillis) {
        this.qbRefreshTimeMillis = qbRefreshTimeMillis;
    }

    void setShouldAllowAutoRefresh(boolean enabled) {
        autoRefreshEnabled = enabled;
        if (enabled) {
            j();
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    boolean getCurrentAutoRefreshStatus() {
        return autoRefreshEnabled;
    }

    void forceRefresh() {
        loadAd();
    }

    void cleanup() {
        destroyed = true;
        c();
        handler.removeCallbacks(refreshRunnable);
    }
}
