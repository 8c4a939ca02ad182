// Stand-in for the Adjust SDK's OnSessionTrackingFailedListener (adjust-android 4.x).
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onFinishedSessionTrackingFailed(AdjustSessionFailure failureResponseData);
}
