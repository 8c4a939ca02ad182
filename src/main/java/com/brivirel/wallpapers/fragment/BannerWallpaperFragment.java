/*
 * Hosts the random-wallpaper settings inside a wallpaper-setter screen that always allows setting
 * a wallpaper and has no wallpaper key. On view creation it hides the inherited progress
 * indicator, tints the background and pushes the preview container down below the button bar and
 * status bar. It then places a RandomPreferencesFragment in that container.
 */
package com.brivirel.wallpapers.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.sensor.ScreenUtils;

public class BannerWallpaperFragment  extends WallpaperSetterFragment {
    /**
     * The flag is stored under the same argument key that CategoryPagerFragment uses, so the base
     * class can read it the same way for both screens.
     */
    public static BannerWallpaperFragment newInstance(boolean setWallOnly) {
        Bundle args = new Bundle();
        BannerWallpaperFragment fragment = new BannerWallpaperFragment();
        args.putBoolean("arg_set_wall_only", setWallOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class builds the layout, and the code below only adjusts it; if it returns
        // null, nothing is adjusted or added.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            hideProgress();
            view.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.alpha_200));
            final FrameLayout previewContainer = view.findViewById(getPreviewContainerId());
            // The cast requires the preview container's parent to be a RelativeLayout; any other
            // parent type throws ClassCastException here.
            final RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            // The top margin equals the button bar height plus the status bar height, so the
            // preview starts just below both; for example, 56 + 24 gives a margin of 80 px.
            int margin = (int)getResources().getDimension(R.dimen.button_bar_height)
                            + ScreenUtils.getStatusBarHeight(getContext());
            layoutParams.setMargins(0, margin, 0, 0);

            // After recreation, the child fragment manager restores the preferences fragment
            // itself, so adding it again would stack a second copy in the container.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(getPreviewContainerId(),
                           RandomPreferencesFragment.newInstance())
                        .commit();
            }
        }

        return view;
    }

    @Override
    protected int getSnackBottomMargin() {
        // Snackbars are lifted by the banner height so they sit above the bottom advertiser
        // banner.
        return getResources().getDimensionPixelSize(R.dimen.advertiser_banner_height);
    }

    @Override
    protected boolean canSetWallpaper() {
        return true;
    }

    @Override @Nullable
    protected String getWallpaperKey() {
        return null;
    }
}
