/*
 * Deletes, off the main thread, the files that an OldFileFilter accepts under the app's external
 * files directory, but only while external storage is mounted. start queues the work.
 * onHandleIntent first walks the tree, deleting accepted files inside accepted subfolders. It then
 * tries to delete the accepted top-level entries, which succeeds for folders only once they are
 * empty.
 */
package com.brivirel.wallpapers.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Service for removing old files from app external storage.
 */
public class RemoveOldFilesIntentService extends IntentService {

	public static final String TAG = RemoveOldFilesIntentService.class.getSimpleName();

    /**
     * Each call queues one more pass, and IntentService runs queued passes one at a time.
     */
    public static void start(Context context) {
        
        context.startService(new Intent(context, RemoveOldFilesIntentService.class));
    }
    
	public RemoveOldFilesIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {// We can read and write the media
                OldFileFilter filter = new OldFileFilter();

                File newFolder = getExternalFilesDir(null);

                // Directories are only descended into here, never removed, so the loop below deals
                // with the top-level folders.
                deleteRecursively(newFolder, filter);

                // removes old files and directories
                File[] oldFiles = newFolder.listFiles(filter);
                for (File oldFile : oldFiles) {
                    oldFile.delete();
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining deletions for this pass.
            com.a.a.a_2.a(e);
        }
    }

    /**
     * A file is deleted only when it is reached through listings filtered by filter, but the
     * starting folder itself is always entered.
     */
    private void deleteRecursively(File folder, FilenameFilter filter) {
        if (folder.isDirectory()) {
            for (File file : folder.listFiles(filter)) {
                deleteRecursively(file, filter);
            }
        } else if (folder.exists()) {
            folder.delete();
        }
    }
}
