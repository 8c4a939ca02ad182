// Stand-in for the Adjust SDK's AdjustSessionSuccess (adjust-android 4.x): a tracked session.
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String adid;
}
