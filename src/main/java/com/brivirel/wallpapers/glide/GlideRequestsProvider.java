package com.brivirel.wallpapers.glide;

import android.content.Context;

import com.bumptech.glide.e_2;

public final class GlideRequestsProvider {
    /**
     * The cast throws ClassCastException unless e_2.b returns a GlideRequests.
     */
    public static GlideRequests getRequests(Context context) {
        return (GlideRequests) e_2.b(context);
    }
}
