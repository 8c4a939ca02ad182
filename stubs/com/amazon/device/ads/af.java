// Stand-in for the Amazon Mobile Ads SDK (obfuscated): the AdState of an ad controller.
package com.amazon.device.ads;

public enum af {
    READY_TO_LOAD, LOADING, LOADED, RENDERED, SHOWING, DESTROYED
}
