/*
 * Shows a category's wallpapers in a pager whose AdPreviewAdapter mixes in ad pages, and the host
 * activity must implement BannerController. PageChangeListener follows drag and settle states and
 * decides whether the upcoming page is an ad page. It uses that decision to switch the screen
 * between wallpaper mode and ad mode, and to fade and slide the bottom banner during a swipe. The
 * ad callbacks onAdShown and onAdDismissed feed the same listener state. While started, a noAds
 * preference stream re-evaluates the premium badge. Between onActivityCreated and onDestroyView, a
 * combined banner and rewarded-video stream invalidates the adapter's ads.
 */
package com.brivirel.wallpapers.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.WallpaperSource;
import com.brivirel.wallpapers.ads.BottomBanner;
import com.brivirel.wallpapers.ads.InterstitialManager;
import com.brivirel.wallpapers.ads.NativeAdHolder;
import com.brivirel.wallpapers.ads.RewardedVideoManager;
import com.brivirel.wallpapers.ads2.AdViewRenderer;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.preview.AdPreviewAdapter;
import com.brivirel.wallpapers.preview.PreviewPagerAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CategoryPagerFragment
        extends WallpaperGalleryFragment
        implements AdViewRenderer.AdActionListener {

    /**
     * Created in onActivityCreated, and also read by the ad callbacks so their state stays in step
     * with scrolling.
     */
    private PageChangeListener adPageListener;
    private BannerController bannerController;
    /**
     * Cleared rather than disposed in onStop, so the same container can take new subscriptions on
     * the next onStart.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Held separately because it lives from onActivityCreated to onDestroyView, not from start to
     * stop.
     */
    private Disposable combinedDisposable;

    public static CategoryPagerFragment newInstance(WallpaperCategory category, boolean setWallOnly) {
        Bundle args = new Bundle();
        CategoryPagerFragment fragment = new CategoryPagerFragment();
        args.putString("category", category.name());
        args.putBoolean("arg_set_wall_only", setWallOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host activity cannot supply the banner loader, bottom banner
        // and rewarded video manager.
        if (context instanceof BannerController) {
            bannerController = (BannerController) context;
        } else {
            throw new ClassCastException("Context should implement BannerController interface");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same adPageListener instance is passed to removeOnPageChangeListener in
        // onDestroyView, so it must not be replaced in between.
        adPageListener = new PageChangeListener();
        pager.addOnPageChangeListener(adPageListener);
        // Subscribes to ad-enabled changes and then sets the badge for the page shown first.
        onPremiumBadgeClicked();
        isPanelVisible();
    }

    @Override
    public void onStart() {
        super.onStart();
        subscriptions.add(lazyPreferences.getValue()
                                         .noAds()
                                         .asObservable()
                                         .subscribe(this::onAdsChanged));
    }

    private void onAdsChanged(Boolean withoutAds) {
        isPanelVisible();
    }

    @Override
    public void onStop() {
        subscriptions.clear();
        super.onStop();
    }

    private void onPremiumBadgeClicked() {
        // skip(1) drops each stream's first emission so only later changes count. combineLatest
        // fires only once both streams have changed, and the 200 ms debounce merges changes that
        // land together. observeOn moves the result to the main thread, because debounce delivers
        // on a background scheduler.
        combinedDisposable = Observable.combineLatest(bannerController.getBannerLoader()
                                                                      .observeEnabled()
                                                                      .skip(1)
                                                                      .distinctUntilChanged(),
                                                      bannerController.getAdStateSource()
                                                                      .observeEnabled()
                                                                      .skip(1)
                                                                      .distinctUntilChanged(),
                                                      CategoryPagerFragment::combineAdStates)
                                       .debounce(200L, TimeUnit.MILLISECONDS)
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::refreshCurrentAd);
    }

    private static Boolean combineAdStates(final Boolean bannerEnabled, final Boolean rewardedVideoEnabled) throws Exception {
        return  true;
    }

    private void refreshCurrentAd(Boolean waterfallEnabled) throws Exception {
        // The adapter can still be null if an emission arrives before it is created.
        if (adapter != null) {
            ((AdPreviewAdapter) adapter).invalidateAds();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener and the combined stream are released before super destroys the view, so
        // neither touches a pager that is gone.
        pager.removeOnPageChangeListener(adPageListener);
        if (combinedDisposable != null) {
            combinedDisposable.dispose();
            combinedDisposable = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onAdShown(final int adPos) {
        // Sets lastRoundedPosition to -1, a value no rounded page matches, so the next scroll
        // frame reapplies the mode.
        adPageListener.resetPendingState();
        // Only the page the user is on changes the screen; ads shown on neighbouring pages are
        // ignored here.
        if (pager.getCurrentItem() == adPos) {
            final boolean adPage = isAdPage(pager.getCurrentItem());
            setWallpaper(!adPage);
            if (adPage) {
                adPageListener.adPageShown = true;
                bannerController.getPageAdController().hide("ad_page");
            }
        }
    }

    @Override
    public void onAdDismissed(int adPos) {
        ((AdPreviewAdapter) adapter).refreshAd(adPos);
        if (pager.getCurrentItem() == adPos) {
            setWallpaper(true);
            bannerController.getPageAdController().show("ad_page");
            adPageListener.resetAdPageState(adPos);
        }
    }

    @Override
    protected void onWallpaperApplied() {
        super.onWallpaperApplied();
        // Reports each applied wallpaper to the interstitial manager.
        InterstitialManager.getInstance().onWallpaperSet();
    }

    @NonNull
    @Override
    protected PreviewPagerAdapter createAdapter(List<Integer> ids,
            WallpaperSource source, BitmapTransformation transform) {
        // Always returns an AdPreviewAdapter, so the casts to that type throughout this class rely
        // on this override.
        return new AdPreviewAdapter(
                ids,
                source,
                sizeHelper,
                bannerController.getBannerLoader(),
                bannerController.getAdStateSource(),
                this
        );
    }

    private boolean isAdPage(int position) {
        // A page counts as an ad page only when the adapter reports its ad as ready, so an ad that
        // has not loaded yet is treated as a wallpaper page.
        return ((AdPreviewAdapter) adapter).isAdReady(position);
    }

    private void setWallpaper(boolean enabled) {
        // Wallpaper mode hides the options and shows the drawer button, while ad mode shows the
        // options, hides the badge and hides the drawer button.
        if (enabled) {
            setOptionsHidden(true);
            controller.showDrawerButton();
            // In wallpaper mode, the premium badge appears only when this wallpaper cannot be set
            // yet and ads are still on.
            if (!canSetWallpaper() && !lazyPreferences.getValue().noAds().get()) {
                setPremiumBadgeVisible(true);
            } else {
                setPremiumBadgeHidden(true);
            }
        } else {
            setOptionsVisible(true);
            setPremiumBadgeHidden(true);
            controller.hideDrawerButton();
        }
    }

    @Override
    protected boolean canSetWallpaper() {
        // Setting is also allowed once the rewarded video is recorded as shown for the wallpaper
        // currently previewed.
        return super.canSetWallpaper()
                || bannerController.getAdStateSource().wasShown(onPreviewDisplayed());
    }

    @Override
    public void setSelectedIds(List<Integer> selectedIds) {
        super.setSelectedIds(selectedIds);
        isPanelVisible();
    }

    private void isPanelVisible() {
        // The badge needs all four conditions: a premium wallpaper, not yet settable, ads on, and
        // the current page not an ad page.
        if (isPremiumWallpaper() && !canSetWallpaper() && !lazyPreferences.getValue().noAds().get()
                && !isAdPage(pager.getCurrentItem())) {
            setPremiumBadgeVisible(true);
        } else {
            setPremiumBadgeHidden(true);
        }
    }

    @Override
    protected int getSnackBottomMargin() {
        return getResources().getDimensionPixelSize((R.dimen.advertiser_banner_height));
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The settled page, updated only when the pager goes idle after a selection made during a
         * drag.
         */
        private int currentPage;
        /**
         * The target page last used to choose the mode, so the mode changes once per target rather
         * than on every frame.
         */
        private int lastRoundedPosition = -1;
        private boolean pendingSettle;
        private boolean isDragging;
        private boolean isSettling;
        /**
         * Whether the settled page is an ad page, which decides whether the bottom banner is
         * hidden.
         */
        private boolean adPageShown;

        void resetPendingState() {
            lastRoundedPosition = -1;
        }

        public void resetAdPageState(int position) {
            if (position == currentPage) {
                adPageShown = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // At offsets 0 and 1 the pager rests exactly on a page, so there is no transition to
            // evaluate.
            if (positionOffset >= 1 || positionOffset <= 0) {
                return;
            }

            updateAdOffset(position, positionOffset, positionOffsetPixels);

            boolean currentIsAdPage = isAdPage(currentPage);
            int positionAdjust;
            // When position equals currentPage the swipe reveals the page to the right; otherwise
            // it reveals the page to the left.
            if (currentPage == position) {
                positionAdjust = currentIsAdPage ? -1 : 1;
            } else {
                positionAdjust = currentIsAdPage ? 1 : -1;
            }

            //simple workaround to identify page which will be set as a current page
            int roundPosition =
                    Math.round(position + (positionOffset + 0.1f * positionAdjust));

            if (lastRoundedPosition != roundPosition) {
                lastRoundedPosition = roundPosition;
                setWallpaper(!isAdPage(roundPosition));
            }
        }

        @Override
        public void onPageSelected(int currentPage) {
            //ensures that page will be set after pager settles
            if (isDragging) {
                // ViewPager selects the page before the swipe settles, so the update of
                // currentPage waits for idle.
                pendingSettle = true;
            }

            // Landing on a ready ad page asks the banner loader for another ad.
            if (((AdPreviewAdapter) adapter).isAdReady(currentPage)) {
                bannerController.getBannerLoader().loadAd();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Idle first applies a pending selection, then reapplies the mode after a settle, and
            // finally shows or hides the bottom banner from adPageShown.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (pendingSettle) {
                    currentPage = pager.getCurrentItem();
                    adPageShown = isAdPage(currentPage);
                    pendingSettle = false;
                }

                isDragging = false;
                if (isSettling) {
                    isSettling = false;
                    // After a settle the adapter is refreshed before the mode is reapplied from
                    // adPageShown.
                    adapter.notifyDataSetChanged();
                    setWallpaper(!adPageShown);
                }

                if (adPageShown) {
                    adPageShown = true;
                    bannerController.getPageAdController().hide("ad_page");
                } else {
                    adPageShown = false;
                    bannerController.getPageAdController().show("ad_page");
                }

            } else {
                // Any state other than idle counts as dragging, and isSettling records whether the
                // last state was SETTLING.
                isDragging = true;
                isSettling = state == ViewPager.SCROLL_STATE_SETTLING;
            }
        }

        private void updateAdOffset(int position, float offset, int offsetPixels) {
            // Offsets within 1e-6 of zero mean the pager is at rest, so the banner is left as it
            // is.
            if (offset <= 0f + 0.000001F) return;
            if (offsetPixels < 0 || offsetPixels > pager.getWidth()) return;

            final boolean adPage = adPageShown;
            final boolean movingLeft = position < currentPage;
            int intOffset = movingLeft
                    ? (int) Math.floor(position + offset)
                    : (int) Math.ceil(position + offset);

            final BottomBanner bottomBanner = bannerController.getPageAdController();
            // On an ad page the banner is hidden, so moving to a wallpaper page fades it in from
            // the side being revealed. With a width of 1000 and offsetPixels of 300, swiping right
            // puts it at translationX 700 with alpha 0.3.
            if (adPage) {
                //ad should hide
                if (!isAdPage(intOffset)) {
                    //scrolling right
                    if (intOffset > currentPage) {
                        bottomBanner.setAlpha(offset);
                        bottomBanner.setTranslationX(pager.getWidth() - offsetPixels);
                    } else {
                        bottomBanner.setAlpha(1 - offset);
                        bottomBanner.setTranslationX(-offsetPixels);
                    }

                }
            } else {
                //ad should show
                if (isAdPage(intOffset)) {
                    //scrolling right
                    if (intOffset > currentPage) {
                        bottomBanner.setAlpha(1 - offset);
                        bottomBanner.setTranslationX(-offsetPixels);
                    } else {
                        bottomBanner.setAlpha(offset);
                        bottomBanner.setTranslationX(pager.getWidth() - offsetPixels);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity, which attach-time checking enforces; it supplies the ad
     * objects that this fragment and its adapter share.
     */
    public interface BannerController {

        NativeAdHolder getBannerLoader();

        BottomBanner getPageAdController();

        RewardedVideoManager getAdStateSource();
    }
}
