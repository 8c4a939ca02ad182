package com.brivirel.wallpapers.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.view.ContentLoadingProgressBar;
import com.brivirel.wallpapers.view.PreviewedImageView;

/**
 * Adds four view bindings on top of the parent's. unbind clears them before super.unbind, and a
 * second call throws IllegalStateException. The four views come from part_shared_wallpaper, which
 * the fragment inflates after the base class has bound its layout, so they are optional here.
 */
public class SharedWallpaperFragment_ViewBinding extends WallpaperSetterFragment_ViewBinding {
  private SharedWallpaperFragment target;

  public SharedWallpaperFragment_ViewBinding(SharedWallpaperFragment target, View source) {
    // The parent binds its fields first, before this subclass's views.
    super(target, source);

    this.target = target;

    target.errorPlaceHolder = Utils.findOptionalViewAsType(source, R.id.error_placeholder, "field 'errorPlaceHolder'", TextView.class);
    target.imageView = Utils.findOptionalViewAsType(source, R.id.preview, "field 'imageView'", PreviewedImageView.class);
    target.contentProgressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'contentProgressBar'", ContentLoadingProgressBar.class);
    target.semitransparentProgressBar = Utils.findOptionalViewAsType(source, R.id.semitransparent_progress_bar, "field 'semitransparentProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    SharedWallpaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorPlaceHolder = null;
    target.imageView = null;
    target.contentProgressBar = null;
    target.semitransparentProgressBar = null;

    super.unbind();
  }
}
