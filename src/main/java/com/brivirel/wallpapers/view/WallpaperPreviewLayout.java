/*
 * A FrameLayout that inflates item_preview_content into itself and caches six of its child views,
 * exposing them with getters so callers can drive the preview, progress bars, lock and ad areas.
 * position is a plain int stored for the caller and not read inside this class.
 */
package com.brivirel.wallpapers.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.brivirel.wallpapers.R;

public final class WallpaperPreviewLayout extends FrameLayout {
    private final TextView errorPlaceholder;
    private final PreviewedImageView preview;
    private final ContentLoadingProgressBar contentProgressBar;
    private final ContentLoadingProgressBar semitransparentProgressBar;
    private final ViewGroup lockContainer;
    private final ViewGroup adContainer;
    private int position;

    public WallpaperPreviewLayout(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, which does the inflation and
        // lookups, with null attributes and style 0.
        this(context, null);
    }

    public WallpaperPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperPreviewLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated content directly under this layout, so the
        // findViewById calls below search it.
        View.inflate(getContext(), R.layout.item_preview_content, this);

        View _errorPlaceholder = findViewById(R.id.error_placeholder);
        // Throws at construction, naming the lookup, if the layout lacks this id; the cast below
        // throws ClassCastException if the view has another type.
        Intrinsics.checkExpressionValueIsNotNull(_errorPlaceholder, "findViewById(R.id.error_placeholder)");
        errorPlaceholder = (TextView) _errorPlaceholder;

        View _preview = findViewById(R.id.preview);
        Intrinsics.checkExpressionValueIsNotNull(_preview, "findViewById(R.id.preview)");
        preview = (PreviewedImageView) _preview;

        View _progressBar = findViewById(R.id.progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(_progressBar, "findViewById(R.id.progress_bar)");
        contentProgressBar = (ContentLoadingProgressBar) _progressBar;

        View _semiTransparentProgressBar = findViewById(R.id.semitransparent_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(_semiTransparentProgressBar, "findViewById(R.id.semitransparent_progress_bar)");
        semitransparentProgressBar = (ContentLoadingProgressBar) _semiTransparentProgressBar;

        View _lockContainer = findViewById(R.id.lockContainer);
        Intrinsics.checkExpressionValueIsNotNull(_lockContainer, "findViewById(R.id.lockContainer)");
        lockContainer = (ViewGroup) _lockContainer;

        View _adContainer = findViewById(R.id.adContainer);
        Intrinsics.checkExpressionValueIsNotNull(_adContainer, "findViewById(R.id.adContainer)");
        adContainer = (ViewGroup) _adContainer;
    }

    public final TextView getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public final PreviewedImageView getPreview() {
        return preview;
    }

    public final ContentLoadingProgressBar getContentProgressBar() {
        return contentProgressBar;
    }

    public final ContentLoadingProgressBar getSemitransparentProgressBar() {
        return semitransparentProgressBar;
    }

    public final ViewGroup getLockContainer() {
        return lockContainer;
    }

    public final ViewGroup getAdContainer() {
        return adContainer;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
}
