// Stand-in for the Adjust SDK's AdjustAttribution (adjust-android 4.x): where the install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String campaign;
}
