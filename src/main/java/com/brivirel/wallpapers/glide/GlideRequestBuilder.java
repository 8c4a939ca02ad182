/*
 * Request builder subclass that keeps builder chains typed as GlideRequestBuilder and applies
 * AppRequestOptions setters to its field b. Single-letter overrides forward to named methods,
 * which call the same-letter superclass method through super and cast back. The apply methods
 * instead replace field b and return this builder. GlideRequests creates instances through the
 * package-private constructor in asResource.
 */
package com.brivirel.wallpapers.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.f.g;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.i;
import com.bumptech.glide.m;

public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    @Override
    public k b(g requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public k b(m transitionOptions) {
        return applyTransitionOptions(transitionOptions);
    }

    @Override
    public k b(Object argument) {
        return loadFromObject(argument);
    }

    @Override
    public k b(String argument) {
        return loadFromString(argument);
    }

    /**
     * c and clone both route to copyBuilder, so both return the result of super.c cast to this
     * class.
     */
    @Override
    public k c() {
        return copyBuilder();
    }

    @Override
    public k c(f listener) {
        return setThumbnailRequest(listener);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyBuilder();
    }

    @Override
    public k d(f listener) {
        return addListener(listener);
    }

    /**
     * Package-private, so code outside this package gets builders from GlideRequests instead of
     * constructing them.
     */
    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Pattern shared by every apply method. When d() already returns an AppRequestOptions, the
     * setter runs on it; otherwise a new AppRequestOptions is seeded from b through
     * setRequestOptions and the setter runs on that. Either way the setter's result replaces b and
     * the builder itself is returned, so later calls in the chain work on the updated options.
     */
    public GlideRequestBuilder<TranscodeType> applyBooleanOption(boolean option) {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).setBooleanOptionB(option);
        } else {
            b = new AppRequestOptions().setRequestOptions(b).setBooleanOptionB(option);
        }
        return this;
    }

    /**
     * Hands the i-typed option to setDiskCacheStrategy, following the same replace-or-wrap steps.
     */
    public GlideRequestBuilder<TranscodeType> applyPriority(i option) {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).setDiskCacheStrategy(option);
        } else {
            b = new AppRequestOptions().setRequestOptions(b).setDiskCacheStrategy(option);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyPlaceholder(Drawable option) {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).setPlaceholder(option);
        } else {
            b = new AppRequestOptions().setRequestOptions(b).setPlaceholder(option);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyDecodeFormat(com.bumptech.glide.load.b_2 option) {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).setDecodeFormat(option);
        } else {
            b = new AppRequestOptions().setRequestOptions(b).setDecodeFormat(option);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyPlaceholderResource(int option) {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).setPlaceholderResource(option);
        } else {
            b = new AppRequestOptions().setRequestOptions(b).setPlaceholderResource(option);
        }
        return this;
    }

    /**
     * Takes no argument, but the wrap branch still seeds the new instance from b before
     * centerInside runs.
     */
    public GlideRequestBuilder<TranscodeType> applyCenterInside() {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).centerInside();
        } else {
            b = new AppRequestOptions().setRequestOptions(b).centerInside();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyTransformation(com.bumptech.glide.load.l<Bitmap> option) {
        if (d() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) d()).setBitmapTransformation(option);
        } else {
            b = new AppRequestOptions().setRequestOptions(b).setBitmapTransformation(option);
        }
        return this;
    }

    /**
     * The casts in these methods succeed only if the superclass method returns a
     * GlideRequestBuilder, such as this builder or a copy of it. Any other type throws
     * ClassCastException.
     */
    public GlideRequestBuilder<TranscodeType> addListener(f<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType> ) super.d(listener);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(g requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> applyTransitionOptions(m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.b(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> copyBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    public GlideRequestBuilder<TranscodeType> loadFromObject(Object argument) {
        return (GlideRequestBuilder<TranscodeType>) super.b(argument);
    }

    public GlideRequestBuilder<TranscodeType> loadFromString(String argument) {
        return (GlideRequestBuilder<TranscodeType>) super.b(argument);
    }

    /**
     * Forwards the argument to the one-argument super.c(f), which is separate from the no-argument
     * c used by copyBuilder.
     */
    public GlideRequestBuilder<TranscodeType> setThumbnailRequest(f<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.c(listener);
    }
}
