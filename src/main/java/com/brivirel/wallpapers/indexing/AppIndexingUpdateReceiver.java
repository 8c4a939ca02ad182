/*
 * Starts an index update job on the Firebase App Indexing UPDATE_INDEX broadcast, ignoring null
 * intents and other actions. The work itself runs in AppIndexingUpdateService.
 */
package com.brivirel.wallpapers.indexing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Receive app indexing intents
 */
public class AppIndexingUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Intent is received");
        if (intent == null || !"com.google.firebase.appindexing.UPDATE_INDEX".equals(intent.getAction())) {
            return;
        }
        AppIndexingUpdateService.start(context);
    }
}
