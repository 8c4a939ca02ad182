/*
 * Hosts the controls for applying a wallpaper: a set button, a panel to choose parallax or no
 * parallax, a progress bar, and result snackbars. A click goes from onClick through setWallpaper,
 * which saves the parallax choice and may request storage permission, to applyWallpaper.
 * applyWallpaper shows progress, registers a WallpaperSetResultReceiver and schedules a wallpaper
 * job. The receiver later calls onSuccess or onFailure, which hide the progress and unregister it.
 * Hiding the controls can schedule a delayed re-show through DelayedShowHandler. Subclasses supply
 * the wallpaper key, whether setting is allowed, the snackbar margin and the share and dismiss
 * hooks.
 */
package com.brivirel.wallpapers.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivirel.sos.Sos;
import com.brivirel.wallpapers.BackPressHandler;
import com.brivirel.wallpapers.DrawerButtonListener;
import com.brivirel.wallpapers.MainActivity;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.indexing.ShareController;
import com.brivirel.wallpapers.job.RandomWallpaperJob;
import com.brivirel.wallpapers.job.WallpaperJob;
import com.brivirel.wallpapers.receiver.RandomWallpaperAlarmReceiver;
import com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver;
import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.brivirel.wallpapers.sensor.ScreenUtils;
import com.brivirel.wallpapers.sensor.ViewUtils;
import com.brivirel.wallpapers.sensor.WallpaperUtils;
import com.brivirel.wallpapers.view.ContentLoadingProgressBar;
import com.brivirel.wallpapers.view.SnackbarManager;

import timber.log.Timber;

import java.lang.ref.WeakReference;

/**
 * Abstract base for screens that apply a wallpaper; it also acts as its own drawer-button
 * listener, relaying show and hide to the host activity.
 */
public abstract class WallpaperSetterFragment extends Fragment implements View.OnClickListener, BackPressHandler,
        DrawerButtonListener, WallpaperSetResultReceiver.ResultListener {

    @BindView(R.id.set_button_coordinator)
    CoordinatorLayout mSetButtonCoordinator;
    @BindView(R.id.set_progress_bar)
    ContentLoadingProgressBar mSetProgressBar;
    @BindView(R.id.set_error_placeholder)
    View mErrorPlaceholder;
    @BindView(R.id.set_wallpaper_options)
    ViewGroup mSetWallpaperPanel;
    @BindView(R.id.use_parallax)
    RadioButton mUseParallaxRadio;
    @BindView(R.id.use_no_parallax)
    RadioButton mNoParallaxRadio;
    @BindView(R.id.show_set_wallpaper_options)
    View mSetOptionsButton;
    @BindView(R.id.set_wallpaper)
    View mSetWallpaperButton;
    @BindView(R.id.hover_view)
    View mHoverView;
    @BindView(R.id.premium_badge)
    View mPremiumBadge;
    private Unbinder unbinder;

    /**
     * Tracks whether the drawer button and the set-options button are currently shown;
     * hideControls clears it and showDrawerButton sets it.
     */
    protected boolean controlsShown = true;
    /**
     * When true, the host activity is finished with RESULT_OK or RESULT_CANCELED as soon as the
     * set result arrives.
     */
    private boolean wallOnly;

    /**
     * Bit set of reasons the set controls are disabled; only bit 1 is used here, and the buttons
     * are re-enabled once it drops back to zero.
     */
    private int progressFlags;
    /**
     * At most one receiver is held; registerReceiver unregisters any previous one before replacing
     * it.
     */
    private WallpaperSetResultReceiver receiver;
    /**
     * Built with this fragment as its listener, so a delayed message ends in showDrawerButton
     * here.
     */
    private DelayedShowHandler delayHandler = new DelayedShowHandler(this);

    protected DrawerButtonListener controller;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the arguments bundle to be set, since getArguments() is dereferenced directly.
        wallOnly = getArguments().getBoolean("arg_set_wall_only");
        if (context instanceof DrawerButtonListener) {
            controller = (DrawerButtonListener)context;
        } else {
            // Fails fast so that later calls to controller never hit an unexpected host.
            throw new ClassCastException("Context should implement ControlsController");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper_setter, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Defaults to parallax when the preference was never saved, so both radios start in a
        // consistent state.
        boolean setUseParallax =
                PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("use_parallax", true);

        mUseParallaxRadio.setChecked(setUseParallax);
        mNoParallaxRadio.setChecked(!setUseParallax);

        ScreenUtils.addNavigationBarMargin(mSetOptionsButton);
        // The panel sits above the bottom banner, as the snackbars do.
        ((ViewGroup.MarginLayoutParams)mSetWallpaperPanel.getLayoutParams()).bottomMargin += getSnackBottomMargin();

        // Posted so the touch area is expanded after the first layout, when the button has its
        // real bounds.
        rootView.post(this::highlightSetButton);
        //restore progress
        if (savedInstanceState != null && savedInstanceState.getBoolean("progress_shown")) {
            showProgress();
            registerReceiver(getContext());
        }

        return rootView;
    }

    private void highlightSetButton() {
        if (mSetWallpaperButton != null) {
            ViewUtils.expandTouchArea(getContext(), mSetWallpaperButton);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("progress_shown", mSetProgressBar.isShown());
    }

    @Override public void onDestroyView() {
        // The receiver and any pending delayed show both touch views, so they are stopped before
        // the bindings are cleared.
        unregisterReceiver(getContext());
        delayHandler.cancelPendingShow();
        unbinder.unbind();
        mSetProgressBar = null;
        mErrorPlaceholder = null;
        mSetWallpaperPanel = null;
        mUseParallaxRadio = null;
        mNoParallaxRadio = null;
        mSetOptionsButton = null;
        mSetWallpaperButton = null;
        mSetButtonCoordinator = null;
        mHoverView = null;
        mPremiumBadge = null;
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDetach() {
        // A pending show would call controller.showDrawerButton after controller is nulled below,
        // so it is removed first.
        delayHandler.cancelPendingShow();
        controller = null;
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 matches the one used in ensureStoragePermission. A denial only adds a
        // snackbar pointing to app settings; the wallpaper is applied either way, using the saved
        // parallax preference.
        if (requestCode == 3) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showStorageSnackbar(mSetButtonCoordinator);
            }

            boolean useParallax = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getBoolean("use_parallax", true);
            applyWallpaper(useParallax);
        }
    }

    protected ShareController getIndexer() {
        return ((MainActivity)getActivity()).getAppIndexer();
    }

    @Override public void onSuccess() {
        if (isAdded()) { //fragment may be detached from the Activity
            hideProgress();
            hideError();
            showSuccessSnackbar();
            onWallpaperApplied();
            if (wallOnly) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
        // Runs outside the isAdded check, so the receiver is released even when the view is gone.
        unregisterReceiver(getContext());
    }

    @Override public void onFailure() {
        if (isAdded()) { //fragment may be detached from the Activity
            hideProgress();
            hideError();
            showErrorSnackbar();
            if (wallOnly) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
        unregisterReceiver(getContext());
    }

    //===============================================================//
    //                       CLICK HANDLING
    //===============================================================//

    @Override @OnClick({
            R.id.show_set_wallpaper_options, R.id.use_parallax, R.id.use_no_parallax, R.id.use_parallax_layout,
            R.id.use_no_parallax_layout, R.id.set_wallpaper, R.id.premium_badge }) public void onClick(View view) {
        // Any open snackbar, including the indefinite success one, is dismissed on every click
        // here.
        SnackbarManager.getInstance().dismiss();
        switch (view.getId()) {
            case R.id.premium_badge:
                onPremiumBadgeClicked();
                break;
            // The row layout and its radio button behave alike, and both radios are set by hand so
            // exactly one stays checked.
            case R.id.use_parallax_layout:
            case R.id.use_parallax:
                mUseParallaxRadio.setChecked(true);
                mNoParallaxRadio.setChecked(false);
                break;
            case R.id.use_no_parallax_layout:
            case R.id.use_no_parallax:
                mUseParallaxRadio.setChecked(false);
                mNoParallaxRadio.setChecked(true);
                break;
            case R.id.set_wallpaper:
                setWallpaper(mUseParallaxRadio.isChecked());
                break;
            case R.id.show_set_wallpaper_options:
                onSetOptionsClicked();
                break;
        }
    }

    /**
     * When the device has a different desired wallpaper size, the user picks parallax in the
     * panel; otherwise parallax cannot matter and the wallpaper is set at once with parallax true.
     * If setting is not allowed, the premium spot is shown instead.
     */
    private void onSetOptionsClicked() {
        if (canSetWallpaper()) {
            if (WallpaperUtils.hasDifferentDesiredSize(getContext())) {
                if (!isPanelVisible()) {
                    showSetWallpaperPanel();
                    FlurryEvents.logSetPressed();
                }
            } else {
                setWallpaper(true);
            }
        } else{
           Sos.showSpot("Picture Set Button");
        }
    }

    @Override
    public boolean consumeBackPress() {
        // Lets the back press close the open options panel instead of leaving the screen.
        if (isPanelVisible()) {
            hideSetWallpaperPanel();
            return true;
        }
        return false;
    }

    public void showProgress() {
        addProgressFlag(1);
        mSetProgressBar.show();
    }

    public void hideProgress() {
        clearProgressFlag(1);
        mSetProgressBar.hide();
    }

    public void showError() {
        // Uses the same bit as progress, so the buttons stay disabled until hideProgress clears
        // it.
        addProgressFlag(1);
        mErrorPlaceholder.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        mErrorPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Example: progressFlags 1 with flag 1 gives 0, so both buttons are re-enabled; other set bits
     * would keep them disabled.
     */
    public void clearProgressFlag(int flag) {
        progressFlags &= ~flag;
        if (progressFlags == 0) {
            progressFlags = 0;

            mSetOptionsButton.setEnabled(true);
            mPremiumBadge.setEnabled(true);
        }
    }

    /**
     * Disables the buttons on every call, whatever the previous flags were.
     */
    public void addProgressFlag(int flag) {
        progressFlags |= flag;

        mSetOptionsButton.setEnabled(false);
        mPremiumBadge.setEnabled(false);
    }

    public void setOptionsHidden(boolean animate) {
        ViewUtils.dim(mSetOptionsButton, animate);
    }

    public void setOptionsVisible(boolean animate) {
        ViewUtils.fadeIn(mSetOptionsButton, animate);
    }

    public void setPremiumBadgeVisible(boolean animate) {
        ViewUtils.fadeIn(mPremiumBadge, animate);
    }

    public void setPremiumBadgeHidden(boolean animate) {
        ViewUtils.dim(mPremiumBadge, animate);
    }

    protected abstract boolean canSetWallpaper();

    protected abstract String getWallpaperKey();

    /**
     * Called directly and by the delayed handler; it cancels any other pending show so the
     * controls are not re-shown twice.
     */
    @Override public void showDrawerButton() {
        delayHandler.cancelPendingShow();
        controller.showDrawerButton();
        setOptionsVisible(true);
        controlsShown = true;
    }

    @Override public void hideDrawerButton() {
        hideControls(true);
    }

    /**
     * Hides the controls; when {@code scheduleShow} is set they are shown again after a delay.
     */
    public void hideControls(boolean scheduleShow) {
        // With scheduleShow true the controls come back after 1500 ms unless showDrawerButton or a
        // cancel runs first.
        if (scheduleShow) {
            delayHandler.scheduleShow();
        }
        controller.hideDrawerButton();
        setOptionsHidden(true);
        controlsShown = false;
    }

    protected int getPreviewContainerId() {
        return R.id.wallpaper_preview_container;
    }

    /**
     * Child 0 of the snackbar view is its content layout; raising its bottom margin keeps the text
     * above whatever the subclass reserves at the bottom.
     */
    private Snackbar createSnackbar(View parent, String text) {
        Snackbar snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_SHORT);
        View snackView = ((ViewGroup)snackbar.getView()).getChildAt(0);
        if (getSnackBottomMargin() > 0) {
            FrameLayout.LayoutParams snackParams = (FrameLayout.LayoutParams)snackView.getLayoutParams();
            snackParams.bottomMargin += getSnackBottomMargin();
            snackView.setLayoutParams(snackParams);
        }

        return snackbar;
    }

    private void showSuccessSnackbar() {
        Snackbar snackbar = createSnackbar(mSetButtonCoordinator, getString(R.string.set_wall_success_new));
        snackbar.setAction(R.string.share_btn, this::onShareClicked);

        // Stays until dismissed; registering it with SnackbarManager lets the next click in
        // onClick dismiss it.
        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override public void onDismissed(Snackbar snackbar, int event) {
                // The hook runs only while the fragment is attached and resumed, so subclasses
                // never react with a stopped or detached UI.
                if (isAdded() && isResumed()) {
                    onSnackDismissed();
                }
            }
        });
        snackbar.show();

        SnackbarManager.getInstance().show(snackbar);
    }

    private void onShareClicked(View view) {
        onShareRequested();
    }

    protected void onShareRequested() {
    }

    /**
     * Hook for subclasses, called once a wallpaper has been set. It does nothing by default.
     */
    protected void onWallpaperApplied() {
    }

    protected void onSnackDismissed() {
    }

    private void showErrorSnackbar() {
        createSnackbar(mSetButtonCoordinator, getString(R.string.set_wallpaper_error)).show();
    }

    /**
     * Override to adjust bottom margin of the snackbar
     */
    protected int getSnackBottomMargin() {
        return 0;
    }

    /**
     * Builds the same bottom-margin adjustment as createSnackbar, but from a string resource and
     * with a settings action.
     */
    private void showStorageSnackbar(View root) {
        Snackbar snackBar = Snackbar.make(root, R.string.write_storage_message, Snackbar.LENGTH_SHORT);
        View snackView = ((ViewGroup)snackBar.getView()).getChildAt(0);
        if (getSnackBottomMargin() > 0) {
            FrameLayout.LayoutParams snackParams = (FrameLayout.LayoutParams)snackView.getLayoutParams();
            snackParams.bottomMargin += getSnackBottomMargin();
            snackView.setLayoutParams(snackParams);
        }
        snackBar.setAction(R.string.settings, this::onSettingsClicked);
        snackBar.show();
    }

    private void onSettingsClicked(View v) {
        openAppSettings();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null));
        // NEW_TASK opens the system app-details screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void registerReceiver(Context context) {
        // Dropping any earlier receiver first means a repeated apply or restore never leaves two
        // receivers reporting the same result.
        unregisterReceiver(context);
        receiver = new WallpaperSetResultReceiver(this);
        receiver.register(context);
    }

    private void unregisterReceiver(Context context) {
        if (receiver != null) {
            receiver.unregister(context);
            receiver = null;
        }
    }

    private void onPremiumBadgeClicked() {
          Sos.showSpot("Picture Badge");
    }

    /**
     * The choice is saved before anything else so the permission callback can read it back. A
     * non-null key means a specific wallpaper, which needs storage permission; a null key goes
     * straight to applyWallpaper as a random wallpaper.
     */
    private void setWallpaper(boolean parallax) {
        //save parallax arg to prefs
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean("use_parallax", parallax)
                .apply();

        hideSetWallpaperPanel();

        if (getWallpaperKey() != null) {
            ensureStoragePermission(parallax);
        } else {
            applyWallpaper(parallax);
        }

        FlurryEvents.logWallpaperSet(parallax);
    }

    private void ensureStoragePermission(boolean useParallax) {
        //ensure we have storage permission
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3);
        } else {
            applyWallpaper(useParallax);
        }
    }

    private void applyWallpaper(boolean useParallax) {
        Timber.d("setCurrentWallpaper");
        // Progress and the receiver are set up before the job is scheduled so the result callback
        // has both in place.
        showProgress();
        registerReceiver(getContext());
        String wallpaperKey = getWallpaperKey();
        // A specific wallpaper cancels the random-rotation alarm; a null key schedules a random
        // wallpaper now and arms the alarm for later ones.
        if (wallpaperKey != null) {
            RandomWallpaperAlarmReceiver.cancelRandomAlarm(getContext());
            WallpaperJob.scheduleWallpaper(wallpaperKey, useParallax, true);
        } else {
            RandomWallpaperJob.scheduleRandom(useParallax);
            RandomWallpaperAlarmReceiver.scheduleRandomAlarm(getContext());
        }
    }

    private boolean isPanelVisible() {
        // Only a translation of exactly zero counts as visible, so a panel partway through an
        // animation counts as hidden.
        return mSetWallpaperPanel.getTranslationY() == 0;
    }

    @OnClick(R.id.hover_view) void hideSetWallpaperPanel() {
        mHoverView.animate()
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        // The view can be unbound before the fade ends, hence the null check.
                        if (mHoverView != null) {
                            mHoverView.setVisibility(View.GONE);
                        }
                    }
                })
                .start();

        Animator hide = AnimatorInflater.loadAnimator(getActivity(), R.animator.animator_hide);
        hide.setTarget(mSetWallpaperPanel);
        hide.start();

        // Closing the panel brings the controls back immediately and cancels any delayed show.
        showDrawerButton();
    }

    private void showSetWallpaperPanel() {
        // Hides the controls without scheduling a re-show, so they stay hidden while the panel is
        // open.
        hideControls(false);

        mHoverView.animate()
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationStart(Animator animation) {
                        if (mHoverView != null) {
                            mHoverView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .start();

        Animator show = AnimatorInflater.loadAnimator(getActivity(), R.animator.animator_show);
        show.setTarget(mSetWallpaperPanel);
        show.start();
    }

    /**
     * Static, and holds the listener weakly, so a queued message does not keep the fragment alive;
     * a message whose target was collected is ignored.
     */
    private static class DelayedShowHandler extends Handler {

        WeakReference<DrawerButtonListener> controllerRef;

        DelayedShowHandler(DrawerButtonListener controller) {
            controllerRef = new WeakReference<DrawerButtonListener>(controller);
        }

        void cancelPendingShow() {
            // Removes every queued message with what 0, however many scheduleShow calls queued.
            removeMessages(0);
        }

        void scheduleShow() {
            // Each call queues another message; earlier ones are not replaced.
            sendEmptyMessageDelayed(0, 1500);
        }

        @Override public void handleMessage(Message msg) {
            if (msg.what == 0) {
                DrawerButtonListener controller = controllerRef.get();
                if (controller != null) {
                    controller.showDrawerButton();
                }
            }
        }
    }
}
