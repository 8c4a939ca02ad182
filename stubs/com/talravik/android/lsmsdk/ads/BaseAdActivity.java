// Stand-in for the TalraVik lsmsdk ad SDK: the base of the SDK's fullscreen ad screens.
package com.talravik.android.lsmsdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * A fullscreen ad screen; it tells the ad that opened it what happens through local broadcasts.
 */
public class BaseAdActivity extends Activity {

    /** The ad screen's id, so that its ad can tell its own broadcasts apart. */
    public static final String EXTRA_BROADCAST_ID = "com.talravik.extra.BROADCAST_ID";

    protected void notifyAdEvent(String action, String category) {
        Intent intent = new Intent(action)
                .addCategory(category)
                .putExtra(EXTRA_BROADCAST_ID, getIntent().getLongExtra(EXTRA_BROADCAST_ID, 0));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
