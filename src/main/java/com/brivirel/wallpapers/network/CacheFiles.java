/*
 * Reads and writes whole text files by name in the context's cache directory. Failures do not
 * throw: they show up as a false or null return, with the stack trace printed.
 */
package com.brivirel.wallpapers.network;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class CacheFiles {

    /**
     * Replaces any existing file of that name. Returns true once write and flush have succeeded,
     * even if the later close fails.
     */
    static boolean writeFile(Context context, String content, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        FileWriter writer = null;
        boolean result = false;
        try {
            writer = new FileWriter(file);
            writer.write(content);
            writer.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null both when the file is missing and when reading fails, so callers cannot tell
     * the two apart.
     */
    static String readFile(Context context, String fileName) {
        final StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        String value = null;
        try {
            final File inputFile = new File(context.getCacheDir(), fileName);
            if (!inputFile.exists()) {
                return null;
            }
            reader = new BufferedReader(new FileReader(inputFile));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a '\n', the last one included, so a file holding "a" with no
                // final newline reads back as "a\n".
                builder.append(line).append('\n');
            }
            value = new String(builder);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
