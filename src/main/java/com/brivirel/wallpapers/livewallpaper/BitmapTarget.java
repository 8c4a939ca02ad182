package com.brivirel.wallpapers.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a.g;
import com.bumptech.glide.f.a.h;
import com.bumptech.glide.f.b.d_2;

import java.lang.ref.WeakReference;

/**
 * This target handle image to set result.
 */
public class BitmapTarget implements h<Bitmap> {

    /**
     * Weak, so a pending download doesn't keep a destroyed engine reachable.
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
    public void a(g g) {
        // Reports the constructor's width and height as the size to load.
        g.a(width, height);
    }

    @Override
    public void b(g g) {
        // ignore
    }

    @Override
    public void a(com.bumptech.glide.f.c_2 request) {
        // ignore
    }

    @Override
    public com.bumptech.glide.f.c_2 a() {
        return null;
    }

    @Override
    public void w_() {
        // ignore
    }

    @Override
    public void x_() {
        // ignore
    }

    @Override
    public void a(Drawable drawable) {
        // ignore
    }

    @Override
    public void b(Drawable drawable) {
        // A load failure is forwarded as onFailure, unless the engine was collected or cleared.
        WallpaperListener listener = engineRef.get();
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void c(Drawable drawable) {
        // ignore
    }

    @Override
    public void y_() {
        // Called from the engine's onDestroy; later results are dropped.
        engineRef.clear();
    }

    @Override
    public void a(Bitmap bitmap, d_2<? super Bitmap> transition) {
        WallpaperListener listener = engineRef.get();
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }
}
