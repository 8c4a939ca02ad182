/*
 * HTTP helpers for the help and house ads code. The open methods pass the URL through
 * Endpoints.resolve and only configure a HEAD or GET connection. The request itself goes out when
 * the caller first asks for the response code. They return null if opening fails, which includes a
 * malformed URL, since that is an IOException. readResponse collects a response body, and
 * isNetworkAvailable reports connectivity through the app context held by CrossPromo.
 */
package com.brivirel.helpmore.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivirel.android.support.Endpoints;
import com.brivirel.crosspromo2.CrossPromo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {

    public static HttpURLConnection openHeadConnection(String url, String etag) {
        URL u;
        HttpURLConnection connection = null;

        try {
            u = new URL(Endpoints.resolve(url));
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setRequestMethod("HEAD");

            // etag must not be null. An empty string means an unconditional request. A non-empty
            // value adds If-None-Match, so the server can answer 304.
            if (etag.length() > 0)
                connection.setRequestProperty("If-None-Match", etag);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return connection;
    }

    public static HttpURLConnection openGetConnection(String url, String etag) {

        URL u;
        HttpURLConnection connection = null;

        try {
            u = new URL(Endpoints.resolve(url));
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setRequestMethod("GET");

            if (etag.length() > 0)
                connection.setRequestProperty("If-None-Match", etag);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return connection;
    }

    /**
     * True only when there is an active network and it reports being connected. With no active
     * network the result is false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) CrossPromo.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Lines are joined with no separator, so a body of "a\nb" comes back as "ab". Any exception is
     * printed and not thrown, and the text read so far is returned, which is "" if nothing was
     * read.
     */
    public static String readResponse(HttpURLConnection con) {
        BufferedReader in = null;
        String response = "";
        String inputLine = "";
        try {
            in = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));

            while ((inputLine = in.readLine()) != null) {
                response += inputLine;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
