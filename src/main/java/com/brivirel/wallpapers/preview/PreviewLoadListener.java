/*
 * Reacts to image-loading events for one preview page. It shows or hides the page's progress bars
 * and error placeholder and reports the page position as loaded or failed to a Callback. The
 * layout and the callback are both held weakly, so each handler returns quietly once the layout
 * has been collected. Both skip queries share onLoadSucceeded, which reports success and answers
 * true only for the page the pager is currently showing.
 */
package com.brivirel.wallpapers.preview;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivirel.wallpapers.view.PreviewedImageView;
import com.brivirel.wallpapers.view.WallpaperPreviewLayout;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import timber.log.Timber;

public class PreviewLoadListener implements PreviewedImageView.PreviewCallback {

    private WeakReference<WallpaperPreviewLayout> layoutRef;
    private WeakReference<Callback> callbackRef;

    PreviewLoadListener(WallpaperPreviewLayout layout, Callback callback) {
        layoutRef = new WeakReference<>(layout);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public boolean shouldSkipPreview() {
        return onLoadSucceeded();
    }

    @Override
    public void onPreviewFailed(Exception exception, String url) {
        Timber.d(exception, "Error loading image %s", url);

        WallpaperPreviewLayout layout = layoutRef.get();
        if (layout == null) {
            return;
        }

        // Only an UnknownHostException swaps the spinner for the error placeholder; other failures
        // leave the spinner showing but are still reported as a failed page.
        if (exception != null &&
                exception instanceof UnknownHostException) {
            layout.getContentProgressBar().hide();
            layout.getErrorPlaceholder().setVisibility(View.VISIBLE);
        }

        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.onPageFailed(layout.getPosition());
        }
    }

    @Override
    public boolean shouldSkipCachedFullImage() {
        return onLoadSucceeded();
    }

    @Override
    public void onPreviewDisplayed() {
        WallpaperPreviewLayout layout = layoutRef.get();
        if (layout == null) {
            return;
        }

        layout.getSemitransparentProgressBar().show();
    }

    @Override
    public boolean isCrossFadeEnabled() {
        // Hides the overlay progress bar as a side effect and always answers false, so cross-fade
        // is never enabled.
        WallpaperPreviewLayout layout = layoutRef.get();
        if (layout == null) {
            return false;
        }

        layout.getSemitransparentProgressBar().hide();
        return false;
    }

    @Override
    public void onFullImageFailed(String url) {
        Timber.e("Error loading image %s", url);

        WallpaperPreviewLayout layout = layoutRef.get();
        if (layout == null) {
            return;
        }

        layout.getSemitransparentProgressBar().hide();
    }

    /**
     * Runs each time either skip query is asked, so onPageLoaded can be reported more than once
     * per page. For a layout at position 4, it answers true if the pager shows page 4, false if it
     * shows page 3, and false when the layout is not inside a ViewPager.
     */
    private boolean onLoadSucceeded() {
        WallpaperPreviewLayout layout = layoutRef.get();
        if (layout == null) {
            return false;
        }

        layout.getContentProgressBar().hide();
        layout.getErrorPlaceholder().setVisibility(View.GONE);

        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.onPageLoaded(layout.getPosition());
        }

        if (!(layout.getParent() instanceof ViewPager)) {
            return false;
        }

        ViewPager pager = (ViewPager) layout.getParent();
        return pager != null && pager.getCurrentItem() == layout.getPosition();
    }

    public interface Callback {

        void onPageLoaded(int position);

        void onPageFailed(int position);
    }
}
