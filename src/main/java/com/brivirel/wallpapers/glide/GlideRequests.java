/*
 * Request-manager subclass whose entry points return GlideRequestBuilder instead of the base
 * builder type. It also makes sure the options it passes upward are AppRequestOptions.
 * Single-letter overrides forward to named methods that call the same-letter superclass method and
 * cast the result. asResource builds a GlideRequestBuilder directly from fields a and b, and
 * GlideRequestsProvider obtains an instance by casting the result of Glide.with.
 */
package com.brivirel.wallpapers.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.g;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

import java.io.File;

public class GlideRequests extends l {
    @Override
    public k b(Class resourceClass) {
        return asResource(resourceClass);
    }

    @Override
    public k b(Object object) {
        return loadFromObject(object);
    }

    @Override
    public k b(String string) {
        return loadFromString(string);
    }

    @Override
    public k e() {
        return downloadRequest();
    }

    @Override
    public k f() {
        return downloadOnlyRequest();
    }

    @Override
    public k g() {
        return asDrawable();
    }

    @Override
    public k h() {
        return asBitmap();
    }

    public GlideRequests(e_2 glide, h connectivityMonitor, m requestTracker, Context context) {
        super(glide, connectivityMonitor, requestTracker, context);
    }

    /**
     * Options of any other g subtype are wrapped in a new AppRequestOptions through
     * setRequestOptions, so super.a receives an AppRequestOptions in both branches.
     */
    @Override
    protected void a(g options) {
        if (options instanceof AppRequestOptions) {
            super.a(options);
        } else {
            super.a(new AppRequestOptions().setRequestOptions(options));
        }
    }

    /**
     * The casts in these methods throw ClassCastException unless the superclass returns a
     * GlideRequestBuilder.
     */
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.h();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }

    /**
     * Builds the builder itself instead of delegating, passing this manager and fields a and b to
     * the package-private constructor.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> asResource(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }

    public GlideRequestBuilder<Drawable> loadFromString(String string) {
        return (GlideRequestBuilder<Drawable>) super.b(string);
    }

    public GlideRequestBuilder<Drawable> loadFromObject(Object object) {
        return (GlideRequestBuilder<Drawable>) super.b(object);
    }

    public GlideRequestBuilder<File> downloadOnlyRequest() {
        return (GlideRequestBuilder<File>) super.f();
    }

    public GlideRequestBuilder<File> downloadRequest() {
        return (GlideRequestBuilder<File>) super.e();
    }
}
