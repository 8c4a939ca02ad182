// Stand-in for the Flurry ads SDK: the stage an ad failed in.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
