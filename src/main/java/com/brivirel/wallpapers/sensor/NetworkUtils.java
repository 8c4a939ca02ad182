package com.brivirel.wallpapers.sensor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import timber.log.Timber;

public class NetworkUtils {

    /**
     * Checks whether the app is online or not using platform specific api.
     *
     * @param context A Context of the application
     * @return {@code true} if there is any connection, {@code false} otherwise
     */
    public static boolean isOnline(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any connected network counts, whatever its type. Reaching the internet is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getNetworkInfo can return null for a network that vanished after getAllNetworks, so
            // those are skipped.
            for (Network network : cm.getAllNetworks()) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    Timber.d("isOnline true: %s", networkInfo.toString());
                    return true;
                }
            }
        } else {
            // On older platforms the array itself may be null.
            final NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        Timber.d("isOnline true: %s", ni.toString());
                        return true;
                    }
                }
            }
        }
        Timber.d("isOnline false");
        return false;
    }

}
