/*
 * Downloads an image at a URL, sets it as the device wallpaper and can save it to the public
 * Pictures folder. scheduleWallpaper queues an immediate run with the URL, parallax and save
 * flags. onRunJob reads them, and applyWallpaper loads a bitmap sized by loadBitmap, sets it,
 * saves it when asked, and broadcasts success or failure unless the job was cancelled. Saving
 * replaces an earlier file of the same name after clearing its thumbnails from the media store.
 */
package com.brivirel.wallpapers.job;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import android.support.v4.content.ContextCompat;

import com.brivirel.wallpapers.glide.GlideRequestsProvider;
import com.brivirel.wallpapers.receiver.WallpaperSetResultReceiver;
import com.brivirel.wallpapers.sensor.WallpaperUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class WallpaperJob extends Job {

    /**
     * No earlier jobs are cancelled, so several set requests can be queued at once.
     */
    public static void scheduleWallpaper(String url, boolean parallax, boolean saveImage) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("imageUrl", url);
        extras.putBoolean("parallax", parallax);
        extras.putBoolean("save_image", saveImage);
        new JobRequest.Builder("SetWallpaperJob")
        .setExtras(extras)
        .startNow()
        .build()
        .schedule();
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {

        // A missing URL reads as null and both flags as false.
        String url = params.getExtras().getString("imageUrl", null);
        boolean parallax = params.getExtras().getBoolean("parallax", false);
        boolean saveImage = params.getExtras().getBoolean("save_image", false);

        applyWallpaper(url, parallax, saveImage);

        // SUCCESS on every path; the real outcome goes out through the broadcast in
        // applyWallpaper.
        return Job.Result.SUCCESS;
    }

    private void applyWallpaper(String url, boolean parallax, boolean saveImage) {
        Timber.i("Wallpaper set start: " + url);
        boolean success = false;
        try {
            Bitmap bitmap = loadBitmap(url, parallax);
            // A cancel during the long load skips setting the wallpaper; the finally block then
            // also sends no broadcast.
            if (isCanceled()) {
                return;
            }
            Timber.i("Wallpaper set in progress: " + bitmap.getWidth() + " x " + bitmap.getHeight());
            // setBitmap gets an immutable copy in the same config, while the loaded bitmap itself
            // goes on to saveToGallery.
            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            wallpaperManager.forgetLoadedWallpaper();
            wallpaperManager.setBitmap(copy);

            if (saveImage) {
                // saveToGallery handles its own IOExceptions, so a failed save still leaves
                // success true.
                saveToGallery(bitmap, url, parallax);
            }

            Timber.i("Wallpaper set");
            success = true;
        } catch (IOException | ExecutionException | InterruptedException e) {
            Timber.e("Error " + e.getMessage());
        } catch (Exception | OutOfMemoryError e) {
            Timber.e("Error " + e.getMessage());
            Crashlytics.logException(e);
        } finally {
            // Report the outcome unless the job was cancelled
            if (!isCanceled()) {
                WallpaperSetResultReceiver.broadcastResult(getContext(), success);
            }
        }
    }

    private Bitmap loadBitmap(String url, boolean parallax) throws ExecutionException, InterruptedException {

        Context context = getContext();

        int width = WallpaperUtils.getTargetWidth(context, parallax);

        int height = WallpaperUtils.getDesiredHeight(context);

        // Width never exceeds height, and with parallax it is raised to height: for target width
        // 1080 and height 1920 the request is 1080x1920 without parallax and 1920x1920 with it.
        if (width > height) {
            width = height;
        }

        if (parallax && width < height) {
            width = height;
        }

        // Blocks until Glide delivers a bitmap center-cropped to exactly width by height, caching
        // both source and result on disk.
        return (Bitmap) GlideRequestsProvider.getRequests(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit(width, height)
                .get();
    }

    private void saveToGallery(Bitmap bitmap, String url, boolean parallax) {
        // Nothing is written without storage permission or from a recycled bitmap.
        if (!hasStoragePermission() || bitmap.isRecycled()) {
            return;
        }

        Timber.d("Save to gallery");

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpapers for Me");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // The two ints are added before the string is joined: URL hash 12345 with parallax gives
        // 12346.jpg.
        String fileName = url.hashCode() + (parallax ? 1 : 0) + ".jpg";
        File file = new File(dir, fileName);

        if(file.exists()) {
            // An older file of this name first loses its media-store thumbnails; the stream below
            // then overwrites it.
            removeFromGallery(file.getPath());
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            try {
                fileOutputStream.flush();
                fileOutputStream.close();

                // Asks the media scanner to index the new file so galleries show it.
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (IOException e) {
                // If flush or close fails, close is tried again; a second failure reaches the
                // outer catch.
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Queries every external image row without a filter and walks them to the first whose file
     * path equals path, then removes that image's thumbnails; the image row itself stays.
     */
    private void removeFromGallery(String path) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
        };

        ContentResolver resolver = getContext().getContentResolver();

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);
        
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                int imageId;
                do {
                    String currentPath = cursor.getString(dataColumn);
                    imageId = cursor.getInt(idColumn);

                    if (currentPath !=null && currentPath.equals(path)) {
                        deleteThumbnail(resolver, imageId);
                        break;
                    }

                } while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * For each thumbnail row of the image, deletes its file and removes the row only when that
     * delete succeeds.
     */
    private void deleteThumbnail(ContentResolver resolver, long imageId) {
        Cursor thumbnailsCursor = resolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[]{String.valueOf(imageId)},
                null
        );

        if(thumbnailsCursor != null) {
            if (thumbnailsCursor.moveToFirst()) {
                int idColumn = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                int dataColumn = thumbnailsCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                long thumbnailId;
                do {
                    thumbnailId = thumbnailsCursor.getLong(idColumn);
                    String data = thumbnailsCursor.getString(dataColumn);

                    if(new File(data).delete()) {
                        resolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Thumbnails._ID + "=?",
                                new String[]{String.valueOf(thumbnailId)}
                        );
                    }

                } while (thumbnailsCursor.moveToNext());
            }
            thumbnailsCursor.close();
        }
    }
}
