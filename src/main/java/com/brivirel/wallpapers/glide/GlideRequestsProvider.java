package com.brivirel.wallpapers.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideRequestsProvider {
    /**
     * The cast throws ClassCastException unless Glide.with returns a GlideRequests.
     */
    public static GlideRequests getRequests(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
