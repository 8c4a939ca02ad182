/*
 * Glide target that asks for one fixed size and passes the loaded bitmap, or a failure, to a
 * WallpaperListener it holds only weakly. The engine makes a new target for each load and calls
 * onDestroy on the previous one. That clears the reference, so a late result from an older request
 * reaches nobody. The other lifecycle hooks do nothing.
 */
package com.brivirel.wallpapers.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * This target handle image to set result.
 */
public class BitmapTarget implements Target<Bitmap> {

    /**
     * Weak so a pending load does not keep the listener alive; get() returns null once the
     * listener is collected or the reference is cleared.
     */
    private WeakReference<WallpaperListener> engineRef;

    private int width;
    private int height;

    public BitmapTarget(WallpaperListener listener, int w, int h) {
        engineRef = new WeakReference<>(listener);
        width = w;
        height = h;
    }

    @Override
    public void getSize(SizeReadyCallback callback) {
        // Reports the constructor size at once; Glide waits for this call before loading, so w and
        // h decide the size of the delivered bitmap.
        callback.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(SizeReadyCallback callback) {
        // ignore
    }

    @Override
    public void setRequest(Request request) {
        // ignore
    }

    @Override
    public Request getRequest() {
        return null;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public void onStop() {
        // ignore
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        // ignore
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        WallpaperListener listener = engineRef.get();
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // ignore
    }

    @Override
    public void onDestroy() {
        engineRef.clear();
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        WallpaperListener listener = engineRef.get();
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }
}
