/*
 * Layout and view ids, plus an extras map, used to build native ad views.
 */
package com.brivirel.wallpapers.ads2;

import java.util.Map;

public class AdViewBinder {

    int layoutId;
    int mainImageId;
    int titleId;
    int textId;
    int ctaId;
    int iconId;
    int privacyIconId;
    int clickId;
    Map<String, Integer> extras;
}
