/*
 * Sets Glide's defaults: requests prefer ARGB_8888 decoding, and the disk cache lives in a
 * Wallpapers folder. The folder is resolved lazily by the getter, while the cache size is computed
 * once when the options are applied. Both the folder and the size depend on whether external
 * storage is mounted. No components are registered.
 */
package com.brivirel.wallpapers.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class WallpapersGlideModule implements GlideModule {
  @Override public final void applyOptions(final Context context, GlideBuilder builder) {
    builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    DiskLruCacheFactory.CacheDirectoryGetter factory = new DiskLruCacheFactory.CacheDirectoryGetter() {
      @Override public final File getCacheDirectory() {
        File cacheDirectory;
        if (isExternalStorageMounted()) {
          // App-specific external folder when storage is mounted, otherwise the app's internal
          // cache directory.
          cacheDirectory = new File(context.getExternalFilesDir(null), "Wallpapers");
        } else {
          cacheDirectory = new File(context.getCacheDir(), "Wallpapers");
        }
        return cacheDirectory;
      }
    };
    int cacheSize;
    if (isExternalStorageMounted()) {
      String path = Environment.getExternalStorageDirectory().getPath();
      StatFs stats = new StatFs(path);
      long total;
      // Before API 18 this measures total capacity from the block count and size; from API 18 it
      // measures available bytes, so the two branches measure different quantities.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        long blockSize = stats.getBlockSize();
        long blockCount = stats.getBlockCount();
        total = blockCount * blockSize;
      } else {
        total = stats.getAvailableBytes();
      }
      // The cache size is a tenth of the measured bytes, capped at 1 GiB so that it fits in an
      // int. For example, 4 GiB gives about 410 MiB, and 20 GiB gives the 1 GiB cap.
      long tenth = total / 10;
      cacheSize = (int) (tenth > 1024 * 1024 * 1024 ? 1024 * 1024 * 1024 : tenth);
    } else {
      // Without mounted external storage, a fixed 200 MiB is used.
      cacheSize = 200 * 1024 * 1024;
    }
    builder.setDiskCache(new DiskLruCacheFactory(factory, cacheSize));
  }

  @Override public void registerComponents(Context context, Glide glide, Registry registry) {
  }

  private static boolean isExternalStorageMounted() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
}
