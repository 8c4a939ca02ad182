/*
 * Downloads, caches and filters the house ads list. updateConfig runs only when house ads are
 * enabled and a URL is set. It sends a conditional GET on a background thread, and only a 200
 * response whose body parses as a JSON array replaces both the stored body and the stored ETag in
 * HelpMoreCache. A 304, another status or an I/O failure leaves the cache as it was. parseConfig
 * turns a stored JSON string into HouseAdItem objects and drops apps that are already installed or
 * listed as excluded.
 */
package com.brivirel.helpmore.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivirel.crosspromo2.CrossPromo;
import com.brivirel.crosspromo2.cache.HelpMoreCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseAdsConfigLoader {

    /**
     * Returns right away. The network work happens on a new thread, so callers see the stored
     * config change only later, if at all.
     */
    public static void updateConfig(final Context context) {

        Logger.log("# updateHouseAdsConfig");

        HelpMoreCache helpMoreCache = HelpMoreCache.getInstance();

        if (!CrossPromo.getConfig().isHouseAdsEnabled())
            return;

        if (CrossPromo.getConfig().getHouseAdsUrl() == null)
            return;

        // A null or empty ETag is normalized to "". openGetConnection calls length() on it, and an
        // empty value makes it send the request without If-None-Match.
        if (TextUtils.isEmpty(helpMoreCache.getHouseAdsEtag())) {
            helpMoreCache.setHouseAdsEtag("");
        }

        String etag = helpMoreCache.getHouseAdsEtag();
        new Thread(new Runnable() {
            public void run() {
                Logger.log("# start new thread. Checking ETag. Old: " + etag);

                //send GET request with etag
                //if 200 - read response body and save etag
                //if not modified - nothing to update

                HttpURLConnection con = null;
                String responseString = null;
                try {
                    // The URL is read again inside the thread, so a change made after the early
                    // check is still picked up.
                    String houseAdsUrl = CrossPromo.getConfig().getHouseAdsUrl();
                    con = HttpUtils.openGetConnection(houseAdsUrl, etag);

                    if (con != null) {
                        if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            Logger.log("# 304 NOT_MODIFIED");
                        } else if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            String newEtag = con.getHeaderField("ETag");
                            Logger.log("#ETag: " + newEtag);
                            // readResponse swallows its own read errors and returns whatever text
                            // it read, so the body and ETag are kept only when the body parses.
                            responseString = HttpUtils.readResponse(con);
                            try {
                                new JSONArray(responseString);
                                // The ETag is saved only after the body validates. If the body is
                                // bad, the old ETag stays, and the next request fetches the full
                                // list again instead of getting a 304.
                                helpMoreCache.setHouseAdsEtag(newEtag);
                            } catch (JSONException | NullPointerException e) {
                                Logger.logError("# house ads response body is not valid JSON");
                                responseString = null;
                            }
                        }
                    }

                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                    Logger.logError("# readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }

                // responseString stays non-null only on the 200-and-valid-JSON path. On every
                // other path, nothing is written to the cache.
                if (responseString != null) {
                    helpMoreCache.setHouseAdsConfig(responseString);
                    Logger.logError("# Saving HouseAdItemConfig-result to prefs: " + responseString);
                }
            }
        }).start();
    }


    /**
     * Returns null for empty input or any parse failure, and an empty list when every entry is
     * filtered out. A single entry missing a key throws JSONException and discards the whole list,
     * not just that entry.
     */
    public static ArrayList<HouseAdItem> parseConfig(Context context, String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }


        List<String> hiddenPackages = CrossPromo.getConfig().getExcludedApps();

        ArrayList<HouseAdItem> adsList = new ArrayList<>();

        try {
            JSONArray ads = new JSONArray(json);

            HouseAdItem data;
            for (int i = 0; i < ads.length(); i++) {
                data = parseItem(ads.getJSONObject(i));
                // Entries are dropped when the app is installed or excluded. For items for apps a
                // and b, with b installed, the result holds only a. Order and positions are kept
                // as given.
                if (isPackageInstalled(context, data.packageName) ||
                        (hiddenPackages != null && !hiddenPackages.isEmpty() && hiddenPackages.contains(data.packageName))) {
                    Logger.logError("# application package exist or hidden: " + data.packageName);
                    continue;
                }
                adsList.add(data);
            }
        } catch (JSONException e) {
            Logger.logError("#JSONException " + e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            Logger.logError("#bannerwall parseConfig() - failed ");
            e.printStackTrace();
            return null;
        }

        return adsList;
    }

    /**
     * All three keys must be present. "position" must be convertible to an int, or JSONException
     * is thrown.
     */
    public static HouseAdItem parseItem(JSONObject jsonItem) throws JSONException {
        return new HouseAdItem()
                .setAdNetworkKey(jsonItem.getString("adnetworkkey"))
                .setPackageName(jsonItem.getString("packagename"))
                .setPosition(jsonItem.getInt("position"));
    }

    /**
     * Checks whether a package is installed by asking PackageManager for it. NameNotFoundException
     * means it is not installed.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            Logger.logError("#package:" + packagename + " - EXIST");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("#package:" + packagename + " - NOT EXIST");
            return false;
        }
    }
}
