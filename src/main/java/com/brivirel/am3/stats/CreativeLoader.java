package com.brivirel.am3.stats;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivirel.am3.model.creative.GraphicCreative;
import com.brivirel.android.support.Endpoints;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads the image of a graphic creative into its view with Glide.
 */
public final class CreativeLoader {

    private CreativeLoader() {
    }

    /**
     * The orientation is part of the cache key, so after a rotation the image is decoded again
     * for the view's new size. listener hears whether the image loaded.
     */
    public static void load(ImageView view, GraphicCreative creative, int orientation, RequestListener<Drawable> listener) {
        Glide.with(view)
                .load(Endpoints.resolve(creative.getContentUrl()))
                .signature(new ObjectKey(orientation))
                .listener(listener)
                .into(view);
    }
}
