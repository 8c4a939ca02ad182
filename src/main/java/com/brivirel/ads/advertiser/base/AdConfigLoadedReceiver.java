/*
 * Accepts any broadcast delivered to it and takes no action in onReceive.
 */
package com.brivirel.ads.advertiser.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdConfigLoadedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
