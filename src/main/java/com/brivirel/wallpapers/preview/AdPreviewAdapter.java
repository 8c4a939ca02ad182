/*
 * Extends the wallpaper preview pager so that chosen pages show either a lock overlay, lifted by a
 * rewarded video, or a native ad. A NativeAdController is kept for each position in a SparseArray.
 * Its primary state tracks the lock and its secondary state tracks the native ad, using the slot
 * codes listed on the field. instantiateItem tries the lock first and the native ad only when no
 * lock is shown. Slot positions come from remote config as one-based values and are converted to
 * zero-based here. getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages and re-applies the stored states.
 */
package com.brivirel.wallpapers.preview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import butterknife.ButterKnife;

import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.WallpaperSource;
import com.brivirel.wallpapers.ads.NativeAdController;
import com.brivirel.wallpapers.ads.NativeAdHolder;
import com.brivirel.wallpapers.ads.RemoteAdConfig;
import com.brivirel.wallpapers.ads.RewardedVideoManager;
import com.brivirel.wallpapers.ads2.AdViewRenderer;
import com.brivirel.wallpapers.sensor.ScreenUtils;
import com.brivirel.wallpapers.sensor.ViewUtils;
import com.brivirel.wallpapers.view.WallpaperPreviewLayout;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

public class AdPreviewAdapter extends PreviewPagerAdapter {

    // Slot states: 1 - shown, 2 - blocked, 3 - not checked yet
    private SparseArray<NativeAdController> ads;
    /**
     * Zero-based page index of the first native ad slot; adSlotInterval is the spacing between
     * later slots.
     */
    private int firstAdSlot;
    private int adSlotInterval;
    private NativeAdHolder lockSettings;
    private RewardedVideoManager adChecker;
    /**
     * Zero-based page index of the first lock slot; lockSlotInterval is the spacing between later
     * slots.
     */
    private int firstLockSlot;
    private int lockSlotInterval;
    private AdViewRenderer.AdActionListener listener;

    public AdPreviewAdapter(List<Integer> items, WallpaperSource dataSource,
            BitmapTransformation requestBuilder, NativeAdHolder adsPresenter, RewardedVideoManager adChecker,
            AdViewRenderer.AdActionListener adActionListener) {
        super(items, dataSource, requestBuilder);
        listener = adActionListener;
        lockSettings = adsPresenter;
        // The config values are one-based, hence the minus one: a first position of 3 with an
        // interval of 5 gives ad slots at indexes 2, 7, 12 and so on.
        firstAdSlot = RemoteAdConfig.getInstance().getFirstNativePos() - 1;
        adSlotInterval = RemoteAdConfig.getInstance().getNativeInterval();
        this.adChecker = adChecker;
        firstLockSlot = RemoteAdConfig.getInstance().getFirstRewardedPos() - 1;
        lockSlotInterval = RemoteAdConfig.getInstance().getRewardedInterval();
        ads = new SparseArray<>();
    }

    /**
     * Releases every controller and drops all stored slot decisions. Because getItemPosition
     * answers POSITION_NONE, the rebuild that follows creates fresh controllers in state-unknown
     * form and checks every slot again.
     */
    public void invalidateAds() {
        for (int i = 0; i < ads.size(); i++) {
            ads.valueAt(i).release();
        }
        ads.clear();
        notifyDataSetChanged();
        Timber.w("invalidateAds");
    }

    /**
     * The controllers and the listener are cleared before the superclass drops its own references;
     * callbacks that fire later find a null listener and skip it.
     */
    @Override
    public void release() {
        for (int i = 0; i < ads.size(); i++) {
            ads.valueAt(i).release();
        }
        ads.clear();
        listener = null;
        super.release();
    }

    /**
     * Only flags a controller that already exists; a position that was never instantiated is
     * ignored.
     */
    public void refreshAd(int position) {
        NativeAdController controller = ads.get(position);
        if (controller != null) {
            ads.get(position).markStale();
        }
    }

    public boolean isAdReady(int position) {
        NativeAdController controller = ads.get(position);
        return controller != null && controller.isReady();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WallpaperPreviewLayout layout =
                (WallpaperPreviewLayout) super.instantiateItem(container, position);

        // One controller per position is created lazily and outlives destroyItem, so a recreated
        // page keeps its earlier lock and ad decisions.
        NativeAdController ad = ads.get(position);
        if (ad == null) {
            ad = new NativeAdController();
            ads.put(position, ad);
        }
        // The lock overlay takes precedence: the native ad is tried only when no lock was shown.
        if (!showLockOverlay(layout, position, ad)) {
            showNativeAd(layout, position, ad);
        }
        // Unless a native ad is showing now, the position is marked blocked for native ads, so a
        // page that got a lock or no ad never gets one on later rebuilds, until invalidateAds
        // clears the controllers.
        if (ad.getSecondaryState() != 1) {
            ad.setSecondaryState(2);
        }

        return layout;
    }

    /**
     * With firstAdSlot 2 and interval 5, position 7 gives (7 - 2) % 5 == 0, so true; position 4
     * gives 2, so false. Positions below the first slot are never slots.
     */
    private boolean isAdSlot(int position) {
        if (position > firstAdSlot) {
            return (position - firstAdSlot) % adSlotInterval == 0;
        } else {
            return position == firstAdSlot;
        }
    }

    /**
     * Same rule as isAdSlot, using the lock settings: with firstLockSlot 1 and interval 4,
     * positions 1, 5, 9 and so on are lock slots.
     */
    private boolean isLockSlot(int position) {
        if (position > firstLockSlot) {
            return (position - firstLockSlot) % lockSlotInterval == 0;
        } else {
            return position == firstLockSlot;
        }
    }

    private boolean showLockOverlay(final WallpaperPreviewLayout layout, final int position,
            final NativeAdController ad) {

        // When rewarded video is off, the position is blocked for locks and stays blocked until
        // invalidateAds, even if it is enabled later.
        if (!adChecker.isEnabled()) {
            ad.setPrimaryState(2);
            return false;
        }
        if (ad.getPrimaryState() == 2) {
            return false;
        }
        int wallPosition = items.get(position);

        // The slot and canShow checks run only on the first visit (state 3). A position already in
        // state 1 shows the lock again on recreation without asking again.
        if (ad.getPrimaryState() == 3) {
            if (!isLockSlot(position) || !adChecker.canShow(wallPosition)) {
                ad.setPrimaryState(2);
                return false;
            }
        }

        ad.setPrimaryState(1);
        layout.getPreview().setVisibility(View.GONE);
        layout.getContentProgressBar().hide();

        // Extract these variables as they will be used inside a callback
        final LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        inflater.inflate(R.layout.part_wallpaper_lock, layout.getLockContainer(), true);
        layout.getLockContainer().setVisibility(View.VISIBLE);

        ScreenUtils.addNavigationBarMargin(ButterKnife.findById(layout.getLockContainer(),
                R.id.lockContent));
        // Built once per page and captured by the button handler, so a later click unlocks the
        // wallpaper id and layout of this page.
        final Runnable revealWallpaper
                = () -> unlockWallpaper(wallPosition, layout, inflater);
        ButterKnife.findById(layout.getLockContainer(), R.id.watchAdBtn)
                .setOnClickListener(
                        view -> onWatchAdClicked(revealWallpaper, view));

        if (listener != null) {
            listener.onAdShown(position);
        }
        return true;
    }

    /**
     * Records the unlock against the wallpaper id taken from items, not the pager position. It
     * then swaps the lock layout for the unlock layout, which fades out over 250 ms after a 1300
     * ms delay before the container is emptied.
     */
    private void unlockWallpaper(int wallPosition, WallpaperPreviewLayout layout,
            LayoutInflater inflater) {
        adChecker.markShown(wallPosition);

        layout.getPreview().setVisibility(View.VISIBLE);
        layout.getLockContainer().removeAllViews();
        View content = inflater.inflate(R.layout.part_wallpaper_unlock, layout.getLockContainer(),
                true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setStartOffset(1300);
        // Keeps the faded content invisible after the animation ends, until onAnimationEnd removes
        // it.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.getLockContainer().removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        content.startAnimation(alphaAnimation);
        if (listener != null) {
            listener.onAdDismissed(layout.getPosition());
        }
    }

    private void onWatchAdClicked(Runnable revealWallpaper, View view) {
        // play receives revealWallpaper as both of its callbacks, so whichever one it invokes
        // unlocks the page.
        adChecker.play(revealWallpaper, revealWallpaper);
    }

    private boolean showNativeAd(WallpaperPreviewLayout layout, int position,
            NativeAdController adController) {

        // When native ads are off, the position is blocked and stays blocked until invalidateAds.
        if (!lockSettings.isEnabled()) {
            adController.setSecondaryState(2);
            return false;
        }

        if (adController.getSecondaryState() == 2) {
            return false;
        }

        if (adController.getSecondaryState() == 3) {
            if (!isAdSlot(position) || !lockSettings.isAdLoaded()) {
                adController.setSecondaryState(2);
                return false;
            }
            // The ad is taken only on the first request for this position
            adController.setNativeAd(lockSettings.takeAd());
        }
        // On later visits (state 1) the ad view kept by the controller is attached again. A null
        // ad shows nothing and leaves the state unchanged.
        OptimizedMoPubNativeAd ad = adController.getNativeAd();
        if (ad == null) {
            return false;
        }

        // The same ad view moves between recreated layouts. destroyItem detaches it first, since
        // adding a view that still has a parent throws IllegalStateException.
        layout.getAdContainer().addView(ad);
        ScreenUtils.addNavigationBarMargin(layout.getAdContainer());
        layout.getAdContainer().setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onAdShown(position);
        }

        // A new listener is bound each time the ad is attached, so clicks act on the current
        // layout.
        ad.setNativeAdListener(new AdClickListener(layout, ad, listener));

        return true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The ad view is detached before the superclass recycles the layout. Otherwise recycleView
        // would walk into it, clear its image drawables and remove its children, and the kept ad
        // could not be shown again.
        NativeAdController ad = ads.get(position);
        if (ad != null) {
            ViewUtils.removeFromParent(ad.getNativeAd());
        }
        super.destroyItem(container, position, object);
    }

    /**
     * Always POSITION_NONE, unlike the superclass rule, so every data change rebuilds each page
     * and re-runs the lock and ad logic.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Hides the native ad from a page when the page, the ad's close icon or the ad itself is
     * clicked. Weak references keep the ad's listener from holding the layout or the action
     * listener alive.
     */
    private static class AdClickListener extends OptimizedMoPubNativeAd.NativeAdListener
            implements View.OnClickListener {

        private WeakReference<AdViewRenderer.AdActionListener> holderRef;
        private WeakReference<View> viewRef;

        AdClickListener(View view, OptimizedMoPubNativeAd ad,
                AdViewRenderer.AdActionListener adActionListener) {
            // This replaces the click listener that the superclass set on the layout.
            view.setOnClickListener(this);
            bindCloseIcon(ad);
            viewRef = new WeakReference<>(view);
            holderRef = new WeakReference<>(adActionListener);
        }

        @Override
        public void onNativeLoad(OptimizedMoPubNativeAd ad, AdNetwork network) {
            super.onNativeLoad(ad, network);
            // Bound again after each load, since the close icon lookup may have found nothing
            // before the ad content loaded.
            bindCloseIcon(ad);
        }

        private void bindCloseIcon(OptimizedMoPubNativeAd ad) {
            View icon = ad.findViewById(R.id.close_icon_image);
            if (icon != null) {
                icon.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view, AdNetwork network) {
            super.onClick(view, network);
            hidePreview(viewRef.get());
        }

        @Override
        public void onClick(View view) {
            hidePreview(viewRef.get());
        }

        /**
         * Only the views are removed; the controller keeps the ad in state 1, so a rebuilt page
         * shows it again.
         */
        private void hidePreview(View view) {
            if (view == null || !(view instanceof WallpaperPreviewLayout)) {
                return;
            }
            WallpaperPreviewLayout layout = (WallpaperPreviewLayout) view;
            layout.getAdContainer().removeAllViews();

            AdViewRenderer.AdActionListener listener = holderRef.get();
            if (listener != null) {
                listener.onAdDismissed(layout.getPosition());
            }
        }
    }
}
