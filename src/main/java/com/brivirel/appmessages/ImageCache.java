package com.brivirel.appmessages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of campaign images, keyed by their URL. A bitmap missing from memory is fetched
 * and decoded on the calling thread, so the SDK fills the cache from a worker thread before it
 * opens a campaign screen.
 */
public final class ImageCache
{
    private static final int TIMEOUT_MS = 15000;
    private static ImageCache instance;

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private ImageCache()
    {
    }

    public static synchronized ImageCache getInstance()
    {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /**
     * The bitmap at url, or null if it can't be fetched or decoded. A cached bitmap that its user
     * has recycled is fetched again.
     */
    public synchronized Bitmap getBitmap(String url)
    {
        Bitmap bitmap = bitmaps.get(url);
        if (bitmap != null && !bitmap.isRecycled())
            return bitmap;
        bitmaps.remove(url);
        bitmap = fetch(url);
        if (bitmap != null)
            bitmaps.put(url, bitmap);
        return bitmap;
    }

    private static Bitmap fetch(String url)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream())
            {
                return BitmapFactory.decodeStream(in);
            }
        }
        catch(Exception e)
        {
            return null;
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }
}
