/*
 * Shows one wallpaper category as a swipeable pager of previews inside the screen built by the
 * base setter fragment. The host context supplies the category's ids. When they are not ready yet,
 * a progress view is shown until setSelectedIds fills the list or refresh shows an error. The
 * pager's current index is used as an index into categoryIds by the set, share, key and load
 * callbacks. Progress flag 2 stays raised until the visible page's image has loaded. On devices
 * with Samsung gesture support, tilting the hand moves one page.
 */
package com.brivirel.wallpapers.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.Lazy;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.WallpaperCallback;
import com.brivirel.wallpapers.WallpaperSource;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.gesture.HandGestureController;
import com.brivirel.wallpapers.indexing.ViewTimeTracker;
import com.brivirel.wallpapers.preview.PreviewLoadListener;
import com.brivirel.wallpapers.preview.PreviewPagerAdapter;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.brivirel.wallpapers.sensor.ScreenFitTransformation;
import com.brivirel.wallpapers.view.SnackbarManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class WallpaperGalleryFragment extends WallpaperSetterFragment implements PreviewLoadListener.Callback, HandGestureController.OnHandAngleListener, WallpaperCallback {

    protected ViewPager pager;
    private WallpaperSource provider;
    protected PreviewPagerAdapter adapter;
    private WallpaperCategory category;
    private PageChangeListener pageListener;
    private HandGestureController gestureController;
    protected Lazy<PremiumPrefs> lazyPreferences = DependencyProvider.inject(PremiumPrefs.class);

    protected ScreenFitTransformation sizeHelper;
    private List<Integer> categoryIds = new ArrayList<>();
    private ViewTimeTracker wallpaperIndexer;
    private int savedPosition;

    /**
     * Returns the id at the pager's current index; List.get throws when categoryIds is empty, so
     * callers need loaded ids and a live pager.
     */
    protected int onPreviewDisplayed() {
        return categoryIds.get(pager.getCurrentItem());
    }

    protected boolean showSuccessSnackbar() {
        return !categoryIds.isEmpty();
    }

    /**
     * Setting is allowed when the provider marks the wallpaper available or the user is premium,
     * so premium users can set locked wallpapers too.
     */
    @Override
    protected boolean canSetWallpaper() {
        final int id = onPreviewDisplayed();
        return provider.isAvailable(id) || lazyPreferences.getValue().getIsPremium().get();
    }

    /**
     * Whether the wallpaper on screen is a locked premium one; false while there is none.
     */
    protected boolean isPremiumWallpaper() {
        return !categoryIds.isEmpty() && !provider.isAvailable(onPreviewDisplayed());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The category comes from the "category" argument; Enum.valueOf throws if no constant has
        // that name.
        category = WallpaperCategory.valueOf(getArguments().getString("category"));
        // The host must implement WallpaperSource, since ids and availability are read through it.
        if (context instanceof WallpaperSource) {
            provider = (WallpaperSource) context;
        } else {
            throw new ClassCastException("Context should implement WallpaperProvider");
        }

        Sgesture sgesture = new Sgesture();
        try {
            sgesture.initialize(getContext());
            // The controller is created only when feature 0 is enabled, so gestureController can
            // stay null, which onDetach checks.
            if (sgesture.isFeatureEnabled(0)) {
                gestureController = new HandGestureController(Looper.getMainLooper(), sgesture, this);
                gestureController.startGesture(0);
            }
        } catch (SsdkUnsupportedException e) {
            // Device without Samsung gesture support: hand navigation stays off
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpaperIndexer = new ViewTimeTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        if (layout != null) {
            // The gallery layout is attached into the base class's preview container; pager is set
            // only when the base returns a layout.
            inflater.inflate(R.layout.part_wallpaper_gallery, (ViewGroup) layout.findViewById(getPreviewContainerId()), true);
            pager = (ViewPager) layout.findViewById(R.id.wallpapers_pager);
            pager.setPageMargin((int) getResources().getDimension(R.dimen.wall_gallery_page_margin));
            pager.setPageMarginDrawable(android.R.color.black);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first keeps ids from doubling when the activity is created again.
        categoryIds.clear();
        final List<Integer> source = provider.getIdsFor(category);
        // A null list means the ids are not loaded yet; setSelectedIds later fills them and hides
        // this progress.
        if (provider.getIdsFor(category) == null) {
            showProgress();
        } else {
            categoryIds.addAll(source);
        }
        // Keeps two pages on each side alive, so nearby previews load before they are swiped to.
        pager.setOffscreenPageLimit(2);

        sizeHelper = new ScreenFitTransformation(getContext());
        // The adapter starts empty and receives the current ids through setItems.
        adapter = createAdapter(new ArrayList<>(), provider, sizeHelper);
        adapter.setIndexer(wallpaperIndexer);
        adapter.setCallback(this);
        // Reports the first page when the ids are already loaded.
        adapter.setItems(categoryIds);
        pager.setAdapter(adapter);
        pageListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageListener);
        // Raised until onPageLoaded reports the page on screen.
        addProgressFlag(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        wallpaperIndexer.start();
    }

    @Override
    public void onStop() {
        wallpaperIndexer.stop();
        super.onStop();
    }

    /**
     * Subclasses can override this to supply a different adapter.
     */
    protected PreviewPagerAdapter createAdapter(List<Integer> ids, WallpaperSource provider, BitmapTransformation sizeHelper) {
        return new PreviewPagerAdapter(ids, provider, sizeHelper);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the transformation to the new screen size, so previews scale after rotation.
        sizeHelper.updateScreenSize(getContext());
    }

    @Override
    public void onDestroyView() {
        // The listener and adapter are detached before pager is nulled; onPageLoaded, the gesture
        // callbacks and onSaveInstanceState check for a null pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.setAdapter(null);
        pager = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (gestureController != null) {
            gestureController.stopGesture();
        }
        provider = null;
        // The adapter is released only on detach, after the view is gone.
        adapter.release();
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once the view is destroyed, the position restored earlier is saved again.
        outState.putInt("position", pager != null ? pager.getCurrentItem() : savedPosition);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored position is applied in setSelectedIds once ids arrive.
            savedPosition = savedInstanceState.getInt("position");
        }
    }

    @Override
    public WallpaperCategory getWallpaper() {
        return category;
    }

    @Override
    public void setSelectedIds(List<Integer> selectedIds) {
        // On the first delivery of ids, progress and error are hidden and flag 2 is raised for the
        // first page's load.
        if (categoryIds.isEmpty()) {
            hideProgress();
            hideError();
            addProgressFlag(2);
        }
        categoryIds.clear();
        categoryIds.addAll(selectedIds);
        adapter.setItems(categoryIds);
        Timber.d("updateCategoryIds " + categoryIds.size());
        // Position 0 is the pager's default, so only a later saved page needs a jump; it is not
        // animated.
        if (savedPosition > 0) {
            pager.setCurrentItem(savedPosition, false);
        }
    }

    @Override
    public void refresh() {
        hideProgress();
        // Called when loading ids fails: progress gives way to the error view.
        showError();
        Timber.d("updateFailed");
    }

    @Override
    public String getWallpaperKey() {
        // The key is the adapter's title for the page on screen.
        return adapter.getTitleAt(pager.getCurrentItem());
    }

    @Override
    public void onPageLoaded(int pageNumber) {
        // Only the visible page clears the flag; with page 3 shown, page 4 loading offscreen
        // leaves it raised.
        if (pager != null && pager.getCurrentItem() == pageNumber) {
            clearProgressFlag(2);
        }
        wallpaperIndexer.onWallpaperLoaded(categoryIds.get(pageNumber));
    }

    @Override
    public void onPageFailed(int pageNumber) {
    }

    @Override
    public void onAngleUpward() {
        if (pager != null) {
            final int i = pager.getCurrentItem();
            // Tilting upward steps back one page and stops at the first.
            if (i > 0) {
                pager.setCurrentItem(i - 1);
            }
        }
    }

    @Override
    public void onAngleDownward() {
        if (pager != null) {
            final int i = pager.getCurrentItem();
            // Tilting downward steps forward and stops at the last page, e.g. index 9 of 10.
            if (i < adapter.getCount() - 1) {
                pager.setCurrentItem(i + 1);
            }
        }
    }

    @Override
    protected void onShareRequested() {
        // With no ids or an index outside the list, sharing does nothing.
        if (categoryIds.isEmpty() || pager.getCurrentItem() >= categoryIds.size() || pager.getCurrentItem() < 0) {
            return;
        }
        final Integer pageId = categoryIds.get(pager.getCurrentItem());
        if (pageId == null) {
            return;
        }
        getIndexer().share(pageId);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page views are found by a tag equal to their position; the view may not exist yet.
            final View view = pager.findViewWithTag(position);
            final int id = categoryIds.get(position);

            wallpaperIndexer.showPage(id);

            if (view != null) {
                ImageView preview = (ImageView) view.findViewById(R.id.preview);
                // A preview without a drawable has not loaded, so the flag is raised until
                // onPageLoaded clears it; a loaded one clears it at once.
                if (preview.getDrawable() == null) {
                    addProgressFlag(2);
                } else {
                    clearProgressFlag(2);
                }
            }
            // Each selected page counts once here.
            FlurryEvents.incrementLaunchCount();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any change of scroll state dismisses the snackbar and hides shown controls, so they
            // do not cover the next page.
            SnackbarManager.getInstance().dismiss();
            if (controlsShown) {
                hideControls(true);
            }
        }
    }
}
