package com.brivirel.android.event.manual;

/**
 * Logged when the app is started from a deep link, with the link's source.
 */
public class StartFromDeeplinkEvent extends ManualEvent {

    public StartFromDeeplinkEvent(String source) {
        super("Start From Deeplink");
        mData.putString("Source", source);
    }
}
