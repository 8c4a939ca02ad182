/*
 * Request options subclass whose overrides keep the fluent chain typed as AppRequestOptions. Each
 * single-letter override forwards to a named final method. That method calls the superclass method
 * of the same signature through super and casts the result back. Callers holding an
 * AppRequestOptions can use the named methods and get the subclass type without casting, which
 * GlideRequestBuilder and GlideRequests rely on when they wrap or reuse options.
 */
package com.brivirel.wallpapers.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.g;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.j;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

public final class AppRequestOptions extends g implements Cloneable {
    /**
     * The overrides go through the named methods so that both entry points share one cast. Because
     * the named methods call super explicitly, dispatch never loops back into these overrides.
     */
    @Override
    public g b(float value) {
        return setFloatOption(value);
    }

    @Override
    public g b(int resourceId) {
        return setPlaceholderResource(resourceId);
    }

    @Override
    public g b(int width, int height) {
        return setDimensions(width, height);
    }

    @Override
    public g b(Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    public g b(g options) {
        return setRequestOptions(options);
    }

    @Override
    public g b(i priority) {
        return setPriority(priority);
    }

    @Override
    public g b(com.bumptech.glide.load.b.i strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public g b(com.bumptech.glide.load.b_2 format) {
        return setDecodeFormat(format);
    }

    @Override
    public g b(j downsample) {
        return setDownsample(downsample);
    }

    @Override
    public g b(com.bumptech.glide.load.g key) {
        return setKey(key);
    }

    @Override
    public g b(h option, Object value) {
        return setOption(option, value);
    }

    @Override
    public g b(l transformation) {
        return setBitmapTransformation(transformation);
    }

    @Override
    public g b(Class resourceClass) {
        return setClassOption(resourceClass);
    }

    /**
     * Shares cloneOptions with r, so clone and r return the same kind of result. The checked
     * CloneNotSupportedException cannot come from this body, since cloneOptions does not declare
     * it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    /**
     * d, e and f pass the flag to the setters named C, B and A respectively. Each of those setters
     * reaches the superclass method with the matching letter.
     */
    @Override
    public g d(boolean flag) {
        return setBooleanOptionC(flag);
    }

    @Override
    public g e(boolean flag) {
        return setBooleanOptionB(flag);
    }

    @Override
    public g f(boolean flag) {
        return setBooleanOptionA(flag);
    }

    /**
     * j through q forward to no-argument named methods that call the same-letter superclass
     * method; p is routed through centerInside.
     */
    @Override
    public g j() {
        return applyPresetI();
    }

    @Override
    public g k() {
        return applyPresetH();
    }

    @Override
    public g l() {
        return applyPresetG();
    }

    @Override
    public g m() {
        return applyPresetF();
    }

    @Override
    public g n() {
        return applyPresetE();
    }

    @Override
    public g o() {
        return applyPresetD();
    }

    @Override
    public g p() {
        return centerInside();
    }

    @Override
    public g q() {
        return applyPresetB();
    }

    @Override
    public g r() {
        return cloneOptions();
    }

    /**
     * Every cast from here down succeeds only when the superclass method returns an
     * AppRequestOptions, such as this instance or a copy of it. Any other runtime type throws
     * ClassCastException.
     */
    public final AppRequestOptions setFloatOption(float value) {
        return (AppRequestOptions) super.b(value);
    }

    public final AppRequestOptions setBooleanOptionA(boolean flag) {
        return (AppRequestOptions) super.f(flag);
    }

    public final AppRequestOptions setBooleanOptionB(boolean flag) {
        return (AppRequestOptions) super.e(flag);
    }

    public final AppRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.b.i strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    public final AppRequestOptions setPriority(i priority) {
        return (AppRequestOptions) super.b(priority);
    }

    public final AppRequestOptions setPlaceholder(Drawable drawable) {
        return (AppRequestOptions) super.b(drawable);
    }

    public final AppRequestOptions setBooleanOptionC(boolean flag) {
        return (AppRequestOptions) super.d(flag);
    }

    public final AppRequestOptions setDimensions(int width, int height) {
        return (AppRequestOptions) super.b(width, height);
    }

    public final AppRequestOptions setKey(com.bumptech.glide.load.g key) {
        return (AppRequestOptions) super.b(key);
    }

    /**
     * Backs both clone and r.
     */
    public final AppRequestOptions cloneOptions() {
        return (AppRequestOptions) super.r();
    }

    /**
     * The generic signature ties value to the option's type parameter. The raw override b(h,
     * Object) reaches this method without that check, through unchecked conversion.
     */
    public final <T> AppRequestOptions setOption(h<T> option, T value) {
        return (AppRequestOptions) super.b(option, value);
    }

    public final AppRequestOptions setClassOption(Class<?> resourceClass) {
        return (AppRequestOptions) super.b(resourceClass);
    }

    public final AppRequestOptions setDecodeFormat(com.bumptech.glide.load.b_2 format) {
        return (AppRequestOptions) super.b(format);
    }

    public final AppRequestOptions setDownsample(j downsample) {
        return (AppRequestOptions) super.b(downsample);
    }

    public final AppRequestOptions setPlaceholderResource(int resourceId) {
        return (AppRequestOptions) super.b(resourceId);
    }

    public final AppRequestOptions applyPresetB() {
        return (AppRequestOptions) super.q();
    }

    public final AppRequestOptions centerInside() {
        return (AppRequestOptions) super.p();
    }

    public final AppRequestOptions applyPresetD() {
        return (AppRequestOptions) super.o();
    }

    public final AppRequestOptions applyPresetE() {
        return (AppRequestOptions) super.n();
    }

    public final AppRequestOptions applyPresetF() {
        return (AppRequestOptions) super.m();
    }

    /**
     * Typed to Bitmap transformations, while the raw override b(l) accepts any l and reaches here
     * through unchecked conversion.
     */
    public final AppRequestOptions setBitmapTransformation(l<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    public final AppRequestOptions applyPresetG() {
        return (AppRequestOptions) super.l();
    }

    /**
     * GlideRequestBuilder and GlideRequests call this on a fresh instance to take in options that
     * are not yet an AppRequestOptions.
     */
    public final AppRequestOptions setRequestOptions(g options) {
        return (AppRequestOptions) super.b(options);
    }

    public final AppRequestOptions applyPresetH() {
        return (AppRequestOptions) super.k();
    }

    public final AppRequestOptions applyPresetI() {
        return (AppRequestOptions) super.j();
    }
}
