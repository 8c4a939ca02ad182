/*
 * Shows parallax wallpapers in a ViewPager, feeds device orientation to the pages as a
 * translation, and sets the current page as the live wallpaper. The orientation sensor, wallpaper
 * manager and premium prefs are each resolved lazily on first use. onStart subscribes to premium
 * changes, registers the data listener and starts loading, and onStop undoes these. The sensor
 * listener is active only between onResume and onPause. Data from the manager flows into the pager
 * adapter, whose selection and load callbacks drive the error placeholder, button enabled state
 * and premium badge.
 */
package com.brivirel.wallpapers.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.brivirel.ktandroid.dialog.ButtonDialogFragment;
import com.brivirel.ktandroid.dialog.MessageDialogFragment;
import com.brivirel.sos.Sos;
import com.brivirel.wallpapers.OnRefreshListener;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.ParallaxLayersData;
import com.brivirel.wallpapers.livewallpaper.ParallaxWallpaperService;
import com.brivirel.wallpapers.g.ParallaxWallpapersManager;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.preview.ParallaxPagerAdapter;
import com.brivirel.wallpapers.sensor.OrientationSensor;
import com.brivirel.wallpapers.sensor.ScreenUtils;
import com.brivirel.wallpapers.sensor.ViewUtils;
import com.brivirel.wallpapers.view.ContentLoadingProgressBar;

import io.reactivex.disposables.CompositeDisposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * Parallax Gallery Fragment
 *
 */
public final class ParallaxGalleryFragment extends Fragment implements OrientationSensor.OrientationListener {

    public static final Companion Companion = new Companion();

    /**
     * Create an instance of fragment
     * @return gallery fragment
     */
    public static ParallaxGalleryFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Each provider receives the fragment, an empty name, a null scope and a parameter function.
     * LazyKt.lazy runs it once, on the first getter call.
     */
    private final Lazy updater =
            LazyKt.lazy(new ParallaxUpdaterProvider(this, "", null, org.b.b.c.b_2.a()));

    private final Lazy dataManager =
            LazyKt.lazy(new ParallaxDataManagerProvider(this, "", null, org.b.b.c.b_2.a()));

    private final Lazy premiumPrefs =
            LazyKt.lazy(new PremiumPrefsProvider(this, "", null, org.b.b.c.b_2.a()));

    private OrientationSensor getUpdater() {
        return (OrientationSensor)updater.getValue();
    }

    private ParallaxWallpapersManager getDataManager() {
        return (ParallaxWallpapersManager)dataManager.getValue();
    }

    private PremiumPrefs getPremiumPrefs() {
        return (PremiumPrefs)premiumPrefs.getValue();
    }

    /**
     * Created in onViewCreated. onResume, onDestroyView and the listeners use it without a null
     * check, so they rely on the view existing.
     */
    private ParallaxPagerAdapter adapter;
    /**
     * Set by onLayerSelected and reset to null in onStop. The premium checks treat null as not
     * locked.
     */
    private ParallaxLayersData selectedWallpaper;
    /**
     * The host activity, taken in onAttach. It is asked to refresh when the unsupported-sensor
     * dialog's positive button is tapped.
     */
    private OnRefreshListener navigation;
    private HashMap<Integer, View> viewCache;
    private final GalleryDataListener galleryDataListener = new GalleryDataListener();
    private final WallpaperSelectionListener adapterListener = new WallpaperSelectionListener();
    @NotNull
    private CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parallax_wallpaper, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnRefreshListener fails as soon as the fragment
        // attaches.
        if (!(context instanceof OnRefreshListener)) {
            throw new IllegalArgumentException("context should be Navigation interface");
        }
        navigation = (OnRefreshListener)context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every emission of the premium flag re-evaluates the badge against the current selection.
        disposables.add(getPremiumPrefs().getIsPremium().asObservable().subscribe(premium -> {
            updatePremiumBadge();
        }));
        getDataManager().addListener(galleryDataListener);
        checkParallaxSupport();
        // Loading runs on each start. Its results arrive through galleryDataListener.
        initLoading();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ButtonDialogFragment) {
            ButtonDialogFragment buttonDialog = (ButtonDialogFragment)fragment;
            // The listener is matched by tag when the child dialog attaches. This covers both the
            // first show and a dialog restored by the child FragmentManager.
            if (Intrinsics.areEqual(buttonDialog.getTag(), "ParallaxWallpapersGalleryFragment.error.not_support_parallax")) {
                buttonDialog.setListener(new ErrorDialogClickListener());
            }
        }
    }

    private void checkParallaxSupport() {
        // show support error if needed
        if (!getUpdater().isSensorAvailable()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            // A dialog commit after state is saved throws, so the warning is skipped in that case.
            if (childFragmentManager.isStateSaved()) {
                return;
            }
            ((DialogFragment)MessageDialogFragment.Companion.create(NotSupportDialogConfig.INSTANCE)).show(
                    childFragmentManager, "ParallaxWallpapersGalleryFragment.error.not_support_parallax"
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orientation changes reach onChanged only while the fragment is resumed. onPause removes
        // the listener.
        getUpdater().addListener(this);
        adapter.notifyPageSelected();
    }

    @Override
    public void onPause() {
        getUpdater().removeListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        disposables.clear();
        // After stop, premium checks see no selection until the adapter reports one again.
        selectedWallpaper = null;
        getDataManager().removeListener(galleryDataListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter's callbacks before the views they update are destroyed.
        adapter.setListener(null);
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy. Clearing the cache makes the next
        // view lookup start afresh.
        clearViewCache();
    }

    private void initLoading() {
        ((ContentLoadingProgressBar)findViewCached(R.id.progressBar)).show();
        // Both buttons stay disabled until a layer of the selected wallpaper is ready.
        setButtonsEnabled(false);
        getDataManager().bindContext(requireContext());
    }

    @Override
    public void onChanged(@NotNull Pair<Float, Float> translation) {
        adapter.applyTranslation(translation);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPager();
        initPremiumButton();
        Button lButton = (Button)findViewCached(R.id.setWallpaperButton);
        ScreenUtils.addNavigationBarMargin(lButton);
        ((Button)findViewCached(R.id.setWallpaperButton)).setOnClickListener(view1 -> {
            ParallaxLayersData selected = selectedWallpaper;
            // A locked wallpaper (selected, not free, user not premium) opens the premium spot
            // instead of being set. With no selection, the tap goes straight to setLiveWallpaper.
            if ((selected != null) && !selected.isFree() && !(Boolean) getPremiumPrefs().getIsPremium().get()) {
                Sos.showSpot("Parallax Set Button");
            } else {
                setLiveWallpaper();
            }
        });
    }


    private void initPremiumButton() {
        // Click on premium badge
        ((ImageView)findViewCached(R.id.premiumButton)).setOnClickListener(view -> {
            ParallaxLayersData selected = selectedWallpaper;
            // The badge tap does something only when the selection is locked. Otherwise it is
            // ignored.
            if ((selected != null) && !selected.isFree() && !(Boolean) getPremiumPrefs().getIsPremium().get()) {
                Sos.showSpot("Parallax Badge");
            }
        });
    }

    private void updatePremiumBadge() {
        ParallaxLayersData selected = selectedWallpaper;
        // The badge shows only when all three conditions hold. For example, a free wallpaper, a
        // premium user, or no selection dims it.
        if (selected != null && !selected.isFree() && !(Boolean) getPremiumPrefs().getIsPremium().get()) {
            showPremiumBadge();
        } else {
            hidePremiumBadge();
        }
    }

    // Init wallpapers pager
    private void initPager() {
        ViewPager pager = (ViewPager)findViewCached(R.id.wallpapersPager);
        // getDimension returns pixels as a float, and the cast truncates it for setPageMargin.
        pager.setPageMargin((int) getResources().getDimension(R.dimen.wall_gallery_page_margin));
        ((ViewPager)findViewCached(R.id.wallpapersPager)).setPageMarginDrawable(android.R.color.black);
        Context pagerContext = requireContext();
        ViewPager pagerForAdapter = (ViewPager)findViewCached(R.id.wallpapersPager);
        adapter = new ParallaxPagerAdapter(pagerContext, pagerForAdapter);
        adapter.setListener(adapterListener);
        ViewPager pagerToSet = (ViewPager)findViewCached(R.id.wallpapersPager);
        pagerToSet.setAdapter(adapter);
    }

    private void setLiveWallpaper() {
        // Uses the pager's current item rather than selectedWallpaper. The success toast appears
        // only when selectWallpaper returns true.
        boolean selected = ParallaxWallpaperService.Companion.selectWallpaper(requireContext(), adapter.getLayer(((ViewPager)findViewCached(R.id.wallpapersPager)).getCurrentItem()));
        if (selected) {
            Toast.makeText(requireContext(), getString(R.string.set_wall_success), Toast.LENGTH_SHORT).show();
        }
    }

    // Show network error message
    private void showLoadErrorDialog() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Same guard as in checkParallaxSupport: no dialog is shown once state is saved.
        if (childFragmentManager.isStateSaved()) {
            return;
        }
        ((DialogFragment)MessageDialogFragment.Companion.create(LoadErrorDialogConfig.INSTANCE)).show(
                childFragmentManager, "ParallaxWallpapersGalleryFragment.error.load.dialog"
        );
    }

    // Set wallpaper and premium buttons enabled state
    private void setButtonsEnabled(boolean enabled) {
        Button setWallpaperButton = (Button)findViewCached(R.id.setWallpaperButton);
        setWallpaperButton.setEnabled(enabled);
        ImageView premiumButton = (ImageView)findViewCached(R.id.premiumButton);
        premiumButton.setEnabled(enabled);
    }

    private void updateState() {
        updatePremiumBadge();
        // Buttons follow the adapter's ready state for the current layer.
        if (adapter.isLayerReady()) {
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(false);
        }
    }

    /**
     * Show premium badge
     */

    private void showPremiumBadge() {
        ViewUtils.fadeIn((ImageView)findViewCached(R.id.premiumButton), true);
    }

    /**
     * Hide premium badge
     */
    private void hidePremiumBadge() {
        ViewUtils.dim((ImageView)findViewCached(R.id.premiumButton), true);
    }

    // Looks up a view of the fragment's layout, caching it by id
    public View findViewCached(int id) {
        // Returns null when the fragment has no view. An id that is not found is cached as null,
        // and the null entry fails the cache check, so the view is looked up again on the next
        // call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    private final class ErrorDialogClickListener implements ButtonDialogFragment.ButtonClickCallback {
        @Override
        public void onButtonClick(@NotNull DialogFragment dialog, int which) {
            // Only the positive button asks the host to refresh. Other buttons do nothing here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                navigation.onRefresh();
            }
        }
    }

    private final class GalleryDataListener implements ParallaxWallpapersManager.OnWallpapersChangedListener {

        @Override
        public void onWallpapersChanged(@NotNull List<ParallaxLayersData> data, boolean failed) {
            ((ContentLoadingProgressBar)findViewCached(R.id.progressBar)).hide();
            // The progress bar is hidden and the data is passed to the adapter even when loading
            // failed. A failure also shows the network-error dialog.
            adapter.setLayers(data);
            if (failed) {
                showLoadErrorDialog();
            }
        }
    }

    private final class WallpaperSelectionListener implements ParallaxPagerAdapter.PreviewListener {

        @Override
        public void onLayerLoadStarted(@NotNull ParallaxLayersData data) {
            // The placeholder and buttons change only when the event concerns the selected
            // wallpaper.
            if (Intrinsics.areEqual(data, selectedWallpaper)) {
                TextView errorPlaceholder = (TextView)findViewCached(R.id.errorPlaceholder);
                errorPlaceholder.setVisibility(View.GONE);
                setButtonsEnabled(false);
            }
        }

        @Override
        public void onLayerLoadFailed(@NotNull ParallaxLayersData data) {
            // Same selection guard as in onLayerLoadStarted. The placeholder appears and the
            // buttons are disabled only for the selected wallpaper.
            if (Intrinsics.areEqual(data, selectedWallpaper)) {
                TextView errorPlaceholder = (TextView)findViewCached(R.id.errorPlaceholder);
                errorPlaceholder.setVisibility(View.VISIBLE);
                setButtonsEnabled(false);
            }
        }

        @Override
        public void onLayerLoaded(@NotNull ParallaxLayersData data) {
            // Finishing a layer re-enables the buttons only if it is the one being viewed.
            if (Intrinsics.areEqual(data, selectedWallpaper)) {
                setButtonsEnabled(true);
            }
        }

        @Override
        public void onLayerSelected(@NotNull ParallaxLayersData data) {
            // The selection is stored first because updateState and updatePremiumBadge read it.
            // The placeholder's visibility comes from the adapter's failed state for the new page.
            selectedWallpaper = data;
            findViewCached(R.id.errorPlaceholder).setVisibility(adapter.isLayerFailed() ? View.VISIBLE : View.GONE);
            updateState();
            updatePremiumBadge();
        }
    }

    public static final class Companion {
        private Companion() {
            // no op
        }

        /**
         * Takes no arguments and returns a new fragment each call.
         */
        public final ParallaxGalleryFragment newInstance() {
            return new ParallaxGalleryFragment();
        }
    }
}
