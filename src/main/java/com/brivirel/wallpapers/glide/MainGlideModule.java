/*
 * Configures Glide at startup so that decoded images prefer ARGB_8888 and the disk cache lives in
 * a "Wallpapers" folder sized from free external storage. applyOptions sets both. The cache
 * directory is resolved through a getter, while the size is computed immediately. Each helper
 * checks the external storage state itself, so each one sees the state at the moment it runs.
 */
package com.brivirel.wallpapers.glide;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The app's Glide setup; Glide's annotation processor builds GlideApp from it.
 */
@GlideModule
public class MainGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888));

        // The directory is passed as a lambda so it is resolved when the cache factory asks for
        // it. The size, in contrast, is fixed when applyOptions runs.
        builder.setDiskCache(new DiskLruCacheFactory(
                () -> getCacheDirectory(context),
                computeDiskCacheSize()
        ));
    }

    /**
     * Returning false stops Glide from scanning the manifest for modules declared there.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    private File getCacheDirectory(Context context) {
        return resolveCacheDirectory(context);
    }

    private File resolveCacheDirectory(Context context) {
        if (isExternalStorageMounted()) {
            return new File(context.getExternalFilesDir(null), "Wallpapers");
        } else {
            // Without mounted external storage the cache falls back to the app's internal cache
            // directory.
            return new File(context.getCacheDir(), "Wallpapers");
        }
    }

    private boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space is measured on the external storage root, while the cache folder itself sits
     * under the app's external files directory.
     */
    private int computeDiskCacheSize() {
        if (isExternalStorageMounted()) {
            final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            final long available;
            // Before API 18 free bytes are block size times available block count.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                available = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            else
                available = statFs.getAvailableBytes();
            // Caps the size at a tenth of free space and at 1 GiB. For example, 5,000,000,000 free
            // bytes give 500,000,000, while 20,000,000,000 free bytes give 1,073,741,824. The cap
            // keeps the cast to int within range.
            final long limitedSize = Math.min(1024 * 1024 * 1024, available / 10);
            return (int) limitedSize;
        } else {
            // Without mounted external storage, a fixed 200 MiB (209,715,200 bytes) is used.
            return 200 * 1024 * 1024;
        }
    }
}
