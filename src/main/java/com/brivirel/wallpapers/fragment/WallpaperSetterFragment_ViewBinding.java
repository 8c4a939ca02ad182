/*
 * Connects the fragment's annotated fields and click handlers to views in the inflated layout. The
 * constructor looks up each required view, assigns it to the fragment field with a type check, and
 * attaches a debouncing click listener. Most of these listeners forward to onClick; the hover view
 * goes to hideSetWallpaperPanel. The clickable views are also kept here so unbind can detach their
 * listeners. unbind then nulls the fragment's fields and may run only once.
 */
package com.brivirel.wallpapers.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.view.ContentLoadingProgressBar;

/**
 * Binds views of WallpaperSetterFragment.
 */
public class WallpaperSetterFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the binding as already cleared.
   */
  private WallpaperSetterFragment target;

  /**
   * Held only so unbind can remove the click listeners it attached.
   */
  private View useParallaxView;
  private View useNoParallaxView;
  private View setOptionsView;
  private View setWallpaperView;
  private View hoverView;
  private View premiumBadgeView;
  private View useParallaxLayoutView;
  private View useNoParallaxLayoutView;

  public WallpaperSetterFragment_ViewBinding(WallpaperSetterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.mSetButtonCoordinator = Utils.findRequiredViewAsType(source, R.id.set_button_coordinator, "field 'mSetButtonCoordinator'", CoordinatorLayout.class);
    target.mSetProgressBar = Utils.findRequiredViewAsType(source, R.id.set_progress_bar, "field 'mSetProgressBar'", ContentLoadingProgressBar.class);
    target.mErrorPlaceholder = Utils.findRequiredView(source, R.id.set_error_placeholder, "field 'mErrorPlaceholder'");
    target.mSetWallpaperPanel = Utils.findRequiredViewAsType(source, R.id.set_wallpaper_options, "field 'mSetWallpaperPanel'", ViewGroup.class);
    View view;
    // The view is looked up once and used for both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.use_parallax, "field 'mUseParallaxRadio' and method 'onClick'");
    target.mUseParallaxRadio = Utils.castView(view, R.id.use_parallax, "field 'mUseParallaxRadio'", RadioButton.class);
    useParallaxView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.use_no_parallax, "field 'mNoParallaxRadio' and method 'onClick'");
    target.mNoParallaxRadio = Utils.castView(view, R.id.use_no_parallax, "field 'mNoParallaxRadio'", RadioButton.class);
    useNoParallaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_set_wallpaper_options, "field 'mSetOptionsButton' and method 'onClick'");
    target.mSetOptionsButton = view;
    setOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_wallpaper, "field 'mSetWallpaperButton' and method 'onClick'");
    target.mSetWallpaperButton = view;
    setWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The hover overlay skips onClick and closes the options panel directly.
    view = Utils.findRequiredView(source, R.id.hover_view, "field 'mHoverView' and method 'hideSetWallpaperPanel'");
    target.mHoverView = view;
    hoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideSetWallpaperPanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.premium_badge, "field 'mPremiumBadge' and method 'onClick'");
    target.mPremiumBadge = view;
    premiumBadgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The row layouts have no field, only a listener, and they share onClick with their radio
    // buttons.
    view = Utils.findRequiredView(source, R.id.use_parallax_layout, "method 'onClick'");
    useParallaxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.use_no_parallax_layout, "method 'onClick'");
    useNoParallaxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WallpaperSetterFragment target = this.target;
    // A second unbind call fails here instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetButtonCoordinator = null;
    target.mSetProgressBar = null;
    target.mErrorPlaceholder = null;
    target.mSetWallpaperPanel = null;
    target.mUseParallaxRadio = null;
    target.mNoParallaxRadio = null;
    target.mSetOptionsButton = null;
    target.mSetWallpaperButton = null;
    target.mHoverView = null;
    target.mPremiumBadge = null;

    // Detaching the listeners stops these views from calling into the fragment after it is
    // unbound.
    useParallaxView.setOnClickListener(null);
    useParallaxView = null;
    useNoParallaxView.setOnClickListener(null);
    useNoParallaxView = null;
    setOptionsView.setOnClickListener(null);
    setOptionsView = null;
    setWallpaperView.setOnClickListener(null);
    setWallpaperView = null;
    hoverView.setOnClickListener(null);
    hoverView = null;
    premiumBadgeView.setOnClickListener(null);
    premiumBadgeView = null;
    useParallaxLayoutView.setOnClickListener(null);
    useParallaxLayoutView = null;
    useNoParallaxLayoutView.setOnClickListener(null);
    useNoParallaxLayoutView = null;
  }
}
