/*
 * Downloads an image by URL, sets it as the system wallpaper and can save it to the public
 * Pictures/Wallpapers folder. startSetWallpaper packs the URL and flags into an intent, and
 * IntentService handles queued intents one at a time on a worker thread. If a new start arrives
 * while a run is in progress, onStartCommand sets pendingRestart. The current run then skips
 * setting the wallpaper when the flag is set before its download finishes, and it skips reporting
 * when the flag is still set at the end. Otherwise the finally block reports success or failure to
 * ServiceScheduler.notifyResult.
 */
package com.brivirel.wallpapers.service;

import android.app.IntentService;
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

import com.brivirel.wallpapers.receiver.ServiceScheduler;
import com.brivirel.wallpapers.util.ImageSizeUtils;
import com.bumptech.glide.g_2;
import com.crash.reporting.CrashReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

public class SetWallpaperIntentService extends IntentService {

  public static final String TAG = SetWallpaperIntentService.class.getSimpleName();

  /**
   * Static, and set when an intent is handled; cleared only in onDestroy, so it stays true across
   * intents queued to the same instance.
   */
  private static boolean running;
  /**
   * Set on the main thread when another start arrives during a run; the worker reads it to abandon
   * the current result in favour of the queued intent.
   */
  private boolean pendingRestart;

  public static void startSetWallpaper(Context context, String imageUrl, boolean parallax,
      boolean saveImage) {
    Intent intent = new Intent(context, SetWallpaperIntentService.class);
    intent.putExtra("imageUrl", imageUrl);
    intent.putExtra("parallax", parallax);
    intent.putExtra("save_image", saveImage);
    context.startService(intent);
  }

  public SetWallpaperIntentService() {
    super(TAG);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (running) {
      pendingRestart = true;
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override protected void onHandleIntent(Intent intent) {
    running = true;
    // Cleared for each intent, so a restart flagged during the previous run does not cancel this
    // one.
    pendingRestart = false;
    String imageUrl = intent.getStringExtra("imageUrl");
    boolean parallax = intent.getBooleanExtra("parallax", false);
    boolean saveImage = intent.getBooleanExtra("save_image", false);
    boolean success = false;
    try {
      int imageWidth = ImageSizeUtils.getWallpaperWidth(this, parallax);
      //get min height params
      WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
      int height = wallpaperManager.getDesiredMinimumHeight();
      // With parallax the width ends equal to the minimum height, and without it the width is
      // capped at that height. For example, with a height of 2560, a width of 1440 becomes 2560
      // with parallax and stays 1440 without it, while a width of 3000 becomes 2560 either way.
      if (imageWidth > height) {
        imageWidth = height;
      }
      if (parallax && (imageWidth < height)) {
        imageWidth = height;
      }
      // Blocks the worker until the Glide load of imageWidth x height finishes; a failed or
      // interrupted load surfaces as the ExecutionException or InterruptedException caught below.
      Bitmap wallpaper = (Bitmap) g_2.b(this).a(imageUrl).h().a()
          .a(com.bumptech.glide.load.b.b_2.ALL).c(imageWidth, height).get();
      // A newer queued request makes this bitmap stale, so setting and saving are skipped and
      // success stays false.
      if (!pendingRestart) {
        new StringBuilder("Wallpaper set in progress: ").append(wallpaper.getWidth())
            .append(" x ")
            .append(wallpaper.getHeight());
        Bitmap bitmap = wallpaper;
        // setBitmap gets an immutable copy, while the original bitmap is the one compressed into
        // the saved file.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this);
        // Drops the manager's cached copy of the current wallpaper before the new one is set.
        mWallpaperManager.forgetLoadedWallpaper();
        mWallpaperManager.setBitmap(copy);
        //save picture
        boolean canWriteExtStorage = android.support.v4.b.a_2.a(this,
            "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        // Saving needs the caller's flag, a granted write permission and an unrecycled bitmap;
        // failing any of these, only the wallpaper is set.
        if (saveImage && canWriteExtStorage && !bitmap.isRecycled()) {
          File extStore =
              new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  "Wallpapers");
          if (!extStore.exists()) {
            extStore.mkdirs();
          }

          int baseId = parallax ? 1 : 0;
          // baseId and the hash are both ints, so they are added before the string concatenation.
          // A hash of 41 gives 41.jpg without parallax and 42.jpg with it.
          String fileName = baseId + imageUrl.hashCode() + ".jpg";
          File f = new File(extStore, fileName);
          // Before the file is overwritten, the thumbnails of the old file's MediaStore entry are
          // deleted; the scan broadcast below indexes the new file.
          if (f.exists()) {
            removeMediaStoreEntry(f.getPath());
          }
          try {
            OutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            try {
              fOut.flush();
              fOut.close();
              // Asks the media scanner to index the saved file, so it shows up in gallery apps.
              sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
            } catch (IOException e) {
              // If flushing or closing fails, no scan is requested and closing is tried once more.
              try {
                fOut.close();
              } catch (IOException e2) {
                e2.printStackTrace();
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // the wallpaper was set, even if saving the copy failed
        success = true;
      }
    } catch (IOException outError) {
      new StringBuilder("Error ").append(outError.getMessage());
    } catch (ExecutionException | InterruptedException e) {
      new StringBuilder("Error ").append(e.getMessage());
    } catch (Exception | OutOfMemoryError err) {
      new StringBuilder("Error ").append(err.getMessage());
      CrashReporter.logException(err);
    } finally {
      // When a newer intent is queued, no report is sent, so the scheduler hears only the result
      // of the latest request.
      if (!pendingRestart) {
        ServiceScheduler.notifyResult(this, success);
      }
    }
  }

  @Override public void onDestroy() {
    running = false;
    super.onDestroy();
  }

  /**
   * Scans the external image rows for the first one whose DATA path equals path, then deletes that
   * image's thumbnail files and their rows. The image row itself is left in place.
   */
  private void removeMediaStoreEntry(String path) {
    String[] projection = new String[] {
        MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA
    };
    ContentResolver contentResolver = getContentResolver();

    Cursor image =
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            null);
    if (image != null) {
      if (image.moveToFirst()) {
        do {
          String imagePath = image.getString(image.getColumnIndex(MediaStore.Images.Media.DATA));
          int imageId = image.getInt(image.getColumnIndex(MediaStore.Images.Media._ID));
          if (imagePath != null && imagePath.equals(path)) {
            String[] whereArgs = new String[] {
                String.valueOf(((long) imageId))
            };
            Cursor thumbnail =
                contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    "image_id=?", whereArgs, null);
            if (thumbnail != null) {
              if (thumbnail.moveToFirst()) {
                do {
                  long thumbId =
                      thumbnail.getLong(thumbnail.getColumnIndex(MediaStore.Images.Thumbnails._ID));
                  String thumbPath = thumbnail.getString(
                      thumbnail.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                  File thumbFile = new File(thumbPath);
                  // A thumbnail row is deleted only after its file has been removed, so rows whose
                  // files could not be deleted stay.
                  if (thumbFile.delete()) {
                    contentResolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Thumbnails._ID + "=?", new String[] {
                            String.valueOf(thumbId)
                        });
                  }
                } while (thumbnail.moveToNext());
              }
              thumbnail.close();
            }
            // Only the first matching image row is handled.
            break;
          }
        } while (image.moveToNext());
      }
      image.close();
    }
  }
}
