// Stand-in for the Adjust SDK's AdjustSessionFailure (adjust-android 4.x): a session that could not be tracked.
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String adid;
}
