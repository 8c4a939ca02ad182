/*
 * Sends a single start-from-deeplink event, carrying the given source string, through the SDK's
 * static logger.
 */
package com.brivirel.wallpapers.sensor;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.event.manual.StartFromDeeplinkEvent;

public class DeeplinkLogger {

    public static void logStartFromDeeplink(String deeplinkSource) {
        BrivirelSdk.logEvent(new StartFromDeeplinkEvent(deeplinkSource));
    }
}
