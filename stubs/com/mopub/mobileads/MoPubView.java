// Stand-in for the MoPub SDK (fork): the banner view, with the fork's obfuscated hooks and its field b.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.network.AdResponse;

/**
 * A banner: it loads through its {@link AdViewController} and shows the creative as its child.
 * The fork's hooks, in the order a load calls them: adLoadingStarted(); then a(className) when a
 * creative is ready, addView(creative, params) followed by b(), and h() (creative downloaded),
 * which calls a() (ad loaded) and so the listener; or a(code) (try the next creative) and, when
 * that gives up, b(code) (ad failed).
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    /** The fork's name for mAdViewController; null once destroyed. */
    AdViewController b;

    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        b = new AdViewController(this);
    }

    public void loadAd() {
        if (b != null) {
            b.loadAd();
        }
    }

    public void destroy() {
        if (b != null) {
            b.cleanup();
            b = null;
        }
        removeAllViews();
    }

    public void forceRefresh() {
        if (b != null) {
            b.forceRefresh();
        }
    }

    public void setAutorefreshEnabled(boolean enabled) {
        if (b != null) {
            b.setShouldAllowAutoRefresh(enabled);
        }
    }

    public boolean getAutorefreshEnabled() {
        return b != null && b.getCurrentAutoRefreshStatus();
    }

    public void setAdUnitId(String adUnitId) {
        if (b != null) {
            b.setAdUnitId(adUnitId);
        }
    }

    public String getAdUnitId() {
        return b != null ? b.getAdUnitId() : null;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public AdViewController getAdViewController() {
        return b;
    }

    public AdResponse getAdResponse() {
        return b != null ? b.getAdResponse() : null;
    }

    /** Lets go of the adapter of the current creative; here MoPub's own creative needs none. */
    public void invalidateBannerAdapter() {
    }

    /** The bidding whose keywords go with each request; none by default. */
    public AdViewController.A9BiddingDataProvider getA9BiddingDataProvider() {
        return null;
    }

    /** Refreshing runs only while the banner is visible. */
    protected void setAdVisibility(int visibility) {
        if (b == null) {
            return;
        }
        if (visibility == VISIBLE) {
            b.l();
        } else {
            b.n();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        setAdVisibility(visibility);
    }

    /** A request has gone out. */
    protected void adLoadingStarted() {
    }

    /** A creative of adapterClassName is ready to be shown. */
    protected void a(String adapterClassName) {
    }

    void setAdContentView(View creative, ViewGroup.LayoutParams params) {
        removeAllViews();
        addView(creative, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        b();
    }

    /** The creative is on the banner: the next refresh is scheduled. */
    protected void b() {
        if (b != null) {
            b.j();
        }
    }

    /** The creative has downloaded. */
    protected void h() {
        a();
    }

    /** The banner has loaded. */
    protected void a() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerLoaded(this);
        }
    }

    /** A creative failed; returns whether another is tried. There is only one here. */
    protected boolean a(MoPubErrorCode errorCode) {
        return false;
    }

    /** The request failed for good. */
    protected void b(MoPubErrorCode errorCode) {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerFailed(this, errorCode);
        }
    }

    void onAdClicked() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerClicked(this);
        }
    }
}
