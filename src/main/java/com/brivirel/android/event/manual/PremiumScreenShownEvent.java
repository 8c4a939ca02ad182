package com.brivirel.android.event.manual;

/**
 * Logged when a premium offer screen is shown, with the screen and where it was opened from.
 */
public class PremiumScreenShownEvent extends ManualEvent {

    public PremiumScreenShownEvent(String screenId, String source) {
        super("Premium Screen Shown");
        mData.putString("Screen ID", screenId);
        mData.putString("Source", source);
    }
}
