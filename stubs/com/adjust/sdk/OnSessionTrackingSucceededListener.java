// Stand-in for the Adjust SDK's OnSessionTrackingSucceededListener (adjust-android 4.x).
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
