/*
 * Shows one shared wallpaper whose id comes from the fragment arguments, getting its URL and title
 * from the host activity, which must implement WallpaperSource. onViewCreated binds the views,
 * starts the image load and raises progress flag 2. If the title is not yet known, the load waits
 * until setSelectedIds retries it, and refresh shows the error text if it is still missing. The
 * preview callbacks from PreviewedImageView switch the two progress bars and clear the flag.
 * Interstitials are blocked under the key "shared" between onStart and onStop.
 */
package com.brivirel.wallpapers.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.WallpaperCallback;
import com.brivirel.wallpapers.WallpaperSource;
import com.brivirel.wallpapers.ads.InterstitialManager;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.sensor.ScreenFitTransformation;
import com.brivirel.wallpapers.view.ContentLoadingProgressBar;
import com.brivirel.wallpapers.view.PreviewedImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.net.UnknownHostException;
import java.util.List;

import timber.log.Timber;

public class SharedWallpaperFragment extends WallpaperSetterFragment implements WallpaperCallback, PreviewedImageView.PreviewCallback {

  protected ScreenFitTransformation screenHelper;
  private WallpaperSource host;
  private int wallpaperId;

  @BindView(R.id.error_placeholder) TextView errorPlaceHolder;
  @BindView(R.id.preview) PreviewedImageView imageView;
  @BindView(R.id.progress_bar) ContentLoadingProgressBar contentProgressBar;
  @BindView(R.id.semitransparent_progress_bar) ContentLoadingProgressBar semitransparentProgressBar;

  private Unbinder unbinder;

  public static SharedWallpaperFragment newInstance(int wallpaperId) {
    Bundle args = new Bundle();
    // onAttach reads this same key, so instances must be built here or carry that argument.
    args.putInt("wallpaper", wallpaperId);
    SharedWallpaperFragment f = new SharedWallpaperFragment();
    f.setArguments(args);
    return f;
  }

  @Override
  protected String getWallpaperKey() {
    return host.getUrl(wallpaperId);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    wallpaperId = getArguments().getInt("wallpaper");
    host = (WallpaperSource) context;
    screenHelper = new ScreenFitTransformation(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The base layout supplies a container id; this part is attached into it before ButterKnife
    // binds the fields in onViewCreated.
    ViewGroup wrapper = (ViewGroup) view.findViewById(getPreviewContainerId());
    inflater.inflate(R.layout.part_shared_wallpaper, wrapper, true);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    imageView.setListener(this);
    showSuccessSnackbar();
    contentProgressBar.show();
    // Cleared in onAngleUpward, the first time the image view asks whether to skip the preview or
    // the cached full image.
    addProgressFlag(2);
    // The image load may not start above when the title is missing; setSelectedIds calls the same
    // setup again for another attempt.
    host.getIdsFor(getWallpaper());
  }

  @Override
  public void onStart() {
    super.onStart();
    InterstitialManager.getInstance().block("shared");
  }

  @Override
  public void onStop() {
    super.onStop();
    InterstitialManager.getInstance().unblock("shared");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Returns without loading while the host has no title for the id; otherwise the preview loads
   * first and the full image follows after a 1500 ms delay, both using the screen-fit options.
   */
  private void showSuccessSnackbar() {
    String previewUrl = host.getTitle(wallpaperId);
    if (previewUrl == null) {
      return;
    }
    imageView.setPreviewUrl(previewUrl)
        .setFullImageDelay(1500L)
        .setRequestOptions(screenHelper)
        .setDiskCacheStrategy(DiskCacheStrategy.ALL)
        .setImageUrl(host.getUrl(wallpaperId));
  }

  @Override
  public WallpaperCategory getWallpaper() {
    return WallpaperCategory.POPULAR;
  }

  @Override
  public void setSelectedIds(List<Integer> ids) {
    showSuccessSnackbar();
  }

  @Override
  public void refresh() {
    if (host.getTitle(wallpaperId) == null) {
      errorPlaceHolder.setVisibility(View.VISIBLE);
      contentProgressBar.hide();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    screenHelper.updateScreenSize(getContext());
  }

  @Override
  public boolean shouldSkipPreview() {
    // Always true; the call also hides the loading bar and clears the progress flag.
    return onAngleUpward();
  }

  @Override
  public void onPreviewFailed(Exception e, String model) {
    Timber.d(e, "Error loading image %s", model);
    contentProgressBar.hide();
    // Only an UnknownHostException shows the error text; any other failure just hides the progress
    // bar.
    if (e != null && e instanceof UnknownHostException) {
      errorPlaceHolder.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean shouldSkipCachedFullImage() {
    return onAngleUpward();
  }

  @Override
  public void onPreviewDisplayed() {
    semitransparentProgressBar.show();
  }

  @Override
  public boolean isCrossFadeEnabled() {
    // Hides the overlay progress bar as a side effect and always returns false, so the full image
    // replaces the preview without a cross-fade.
    semitransparentProgressBar.hide();
    return false;
  }

  @Override
  public void onFullImageFailed(String model) {
    Timber.e("Error loading image %s", model);
    semitransparentProgressBar.hide();
  }

  private boolean onAngleUpward() {
    contentProgressBar.hide();
    errorPlaceHolder.setVisibility(View.GONE);
    clearProgressFlag(2);
    return true;
  }

  @Override
  protected int getSnackBottomMargin() {
    return getResources().getDimensionPixelSize(R.dimen.advertiser_banner_height);
  }

  @Override
  protected void onShareRequested() {
    // Sharing goes by id through the base class indexer, not by URL.
    getIndexer().share(wallpaperId);
  }

  @Override
  protected boolean canSetWallpaper() {
    return true;
  }
}
