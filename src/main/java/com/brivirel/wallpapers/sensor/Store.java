/*
 * Lists app stores, each with a URL prefix to which a package name is appended to form a store
 * link, and opens or launches apps through activity intents. The static sendInstallSource reports
 * the installer package once, guarded by a preference flag, to both analytics trackers, and needs
 * AnalyticsHolder.init to have run first.
 */
package com.brivirel.wallpapers.sensor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brivirel.wallpapers.prefs.AppPrefs;

public enum Store {
    GOOGLE("GOOGLE", "market://details?id="),
    AMAZON("AMAZON", "amzn://apps/android?p="),
    SAMSUNG("SAMSUNG", "samsungapps://ProductDetail/");

    public final String name;
    public final String urlPrefix;

    Store(String name, String urlPrefix) {
        this.name = name;
        this.urlPrefix = urlPrefix;
    }

    public void openMarket(Context context) {
        // Uses the same fixed URL for every constant; any failure to start the activity is
        // ignored.
        final Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/"));
        // NEW_TASK lets the activity be started from a non-Activity Context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (Exception ignore) {
        }
    }

    public void openMarket(Context context, String pkg) {
        try {
            context.startActivity(getMarketIntentForPackage(pkg));
        } catch (Exception ignore) {
        }
    }

    public Intent getMarketIntentForPackage(String pkg) {
        final Intent i = new Intent("android.intent.action.VIEW", Uri.parse(urlPrefix + pkg));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public void launchPackage(Context context, String pkg) throws PackageManager.NameNotFoundException, ActivityNotFoundException {
        final PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException when the package is not installed, before any launch is
        // attempted.
        pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        final Intent intent = pm.getLaunchIntentForPackage(pkg);
        context.startActivity(intent);
    }

    public static void sendInstallSource(Context context) {
        if (!AppPrefs.isInstallSourceSent(context)) {
            final PackageManager pm = context.getPackageManager();
            String installerPackageName = pm.getInstallerPackageName("com.brivirel.wallpapers");
            // A null or empty installer name is reported as "undefined".
            if (TextUtils.isEmpty(installerPackageName)) {
                installerPackageName = "undefined";
            }
            FlurryEvents.logInstallSourceEvent(installerPackageName);
            AnalyticsHolder.getInstance().getAnalytics().logInstallSource(installerPackageName);
            // Set only after both events are sent, so an exception while logging leaves the flag
            // unset and the report is tried again on the next call.
            AppPrefs.setInstallSourceSent(context, true);
        }
    }
}
