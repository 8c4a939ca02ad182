// Stand-in for the MoPub SDK (fork): caches and shows the images of native ads.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.List;

/**
 * Nothing is downloaded here: an image shows as a plain grey placeholder, and caching has nothing
 * to fetch.
 */
public class NativeImageHelper {

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public static void preCacheImages(Context context, List<String> imageUrls, ImageListener listener) {
        listener.onImagesCached();
    }

    /** Shows the image of url in imageView; a null url clears it. */
    public static void loadImageView(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(url == null ? null : new ColorDrawable(Color.LTGRAY));
    }
}
