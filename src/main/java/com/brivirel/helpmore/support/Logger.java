/*
 * Writes debug and error lines to Logcat and appends them to log.txt in the app's files directory.
 * Both happen only while the config's isConnected is true. The static block runs on first use of
 * the class. If the app context is null at that moment, logFile stays null and file output is
 * skipped for the rest of the process. File writes are synchronized, so lines from worker threads
 * and the main thread don't interleave.
 */
package com.brivirel.helpmore.support;

import android.content.Context;
import android.util.Log;

import com.brivirel.crosspromo2.CrossPromo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private static File logFile;
    /**
     * SimpleDateFormat is not thread-safe. It is used only inside the synchronized writeToFile,
     * which keeps that shared use consistent.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd/MM");

    static {
        Context context = CrossPromo.getAppContext();

        if (context != null) {
            logFile = new File(context.getFilesDir(), "log.txt");


            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void log(String message) {
        if (CrossPromo.getConfig().isConnected()) {
            Log.d("helpmorelib#", message);
            // log writes to Logcat before the file, while logError writes to the file first.
            writeToFile(message);
        }
    }

    public static void logError(String message) {
        if (CrossPromo.getConfig().isConnected()) {
            writeToFile(message);
            Log.e("helpmorelib#", message);
        }
    }

    private static synchronized void writeToFile(String message) {

        // If the file is deleted after startup, file logging stops, because the file is only
        // created in the static block.
        if (logFile == null || !logFile.exists()) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            OutputStreamWriter sw = new OutputStreamWriter(fos);
            try {
                // Each entry is written as "[HH:mm:ss dd/MM]" followed by the message and a CRLF.
                // The file is opened in append mode and closed on every call.
                sw.append("[" + timeFormat.format(new Date()) + "]" + message + "\r\n");
                sw.flush();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    sw.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
