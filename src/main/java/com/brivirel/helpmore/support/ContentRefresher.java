/*
 * Decides where localized content should be loaded from and reports the choice to a
 * ContentListener. Nothing happens when no base URL is configured. If the cached timestamp for the
 * current locale is no more than 15 minutes old, the listener is told right away, on the caller's
 * thread, to use the cache. Otherwise a worker thread sends a HEAD request carrying the cached
 * ETag and maps the HTTP status to a code. It posts that code to a Handler on the main looper,
 * which calls the listener. readStream is a separate helper that turns a stream into text.
 */
package com.brivirel.helpmore.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivirel.crosspromo2.CrossPromo;
import com.brivirel.crosspromo2.cache.HelpMoreCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Arrays;

public class ContentRefresher {

    /**
     * Each refresh makes at most one listener call. It comes synchronously on the cache path, or
     * later on the main thread after the network check.
     */
    public static void refresh(final ContentListener listener) {

        final HelpMoreCache helpMoreCache = HelpMoreCache.getInstance();

        final String locale = LocaleUtils.getLocale();

        if (CrossPromo.getConfig().getBaseUrl() == null) {
            return;
        } else {
            //check timestamp
            //if old - check etag
            //if etag old - load from web
            //if etag equals - load from cache
            if (System.currentTimeMillis() - helpMoreCache.getTimestamp(locale) > 900000L) {

                Logger.log("# timestamp > update interval");

            /*
            * message.what = 1 -> SUCCESS
            * message.what = 2 -> NOT_MODIFIED
            * message.what = 3 -> ERROR
            * message.what = 4 -> NOT_FOUND
            * */

                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Logger.log("# handleMessage: " + msg.what);
                        super.handleMessage(msg);

                        switch (msg.what) {
                            case 1:
                                Logger.log("# what == WEB");
                                listener.loadFromWeb(null);
                                break;
                            case 2:
                                Logger.log("# what == CACHE");
                                listener.loadFromCache();
                                break;

                            case 3:
                                Logger.log("# what == RES");
                                //load from res
                                listener.loadFromResource(LocaleUtils.getLocale());
                                break;

                            case 4:
                                Logger.log("# what == WEB_DEFAULT");
                                // A 404 for the locale's page falls back to loading the "en" page.
                                // The plain success case passes null as the language.
                                listener.loadFromWeb("en");
                                break;
                        }
                    }
                };


                // запускаем отдельный поток для проверки ETag
                final String oldEtag = helpMoreCache.getEtag(locale);
                // The old ETag is read on the calling thread before the worker starts, so the
                // request uses the value cached at the moment refresh was called.
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        Logger.log("# start new thread. Checking ETag. Old: " + oldEtag);

                        //send HEAD request
                        HttpURLConnection con = HttpUtils.openHeadConnection
                                (LocaleUtils.getLocalizedPage(CrossPromo.getConfig().getBaseUrl()), oldEtag);

                        try {
                            Message message;
                            if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                                Logger.log("# 304 NOT_MODIFIED");
                                //msg.what = 2 -> NOT_MODIFIED
                                message = handler.obtainMessage(2);
                            } else if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                // On 200 the new ETag is stored before the message is posted, so a
                                // later refresh can get a 304. The timestamp is not touched here.
                                String etag = con.getHeaderField("ETag");
                                helpMoreCache.saveEtag(etag, locale);
                                Logger.log("#SUCCESS ETag: " + etag);
                                message = handler.obtainMessage(1);
                            } else if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                                Logger.log("# 404 NOT_FOUND");
                                message = handler.obtainMessage(4);
                            } else {
                                Logger.log("# Unknown error");
                                message = handler.obtainMessage(3);
                            }
                            message.sendToTarget();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
                            // A failed request also maps to code 3, so a network error falls back
                            // to resources rather than leaving the listener uncalled.
                            handler.obtainMessage(3).sendToTarget();

                        } finally {
                            if (con != null) {
                                con.disconnect();
                            }
                        }
                    }
                });
                thread.start();

            } else {
                Logger.log("# timestamp < update interval");
                listener.loadFromCache();
            }

        }
    }

    /**
     * A "\n" is added after every line, the last one included, so input "a\nb" comes back as
     * "a\nb\n". Read errors propagate to the caller. A failure while closing is only logged.
     * Closing the reader also closes the given stream.
     */
    public static String readStream(InputStream stream) throws IOException {
        Logger.log("readFromInputStream ");
        BufferedReader in = null;
        StringBuilder response = new StringBuilder();
        try {
            in = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = in.readLine()) != null) {
                response.append(line).append("\n");
            }
        } finally {
            // Close the reader
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
                }
            }
        }
        return response.toString();
    }

}
