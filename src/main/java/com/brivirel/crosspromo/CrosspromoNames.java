package com.brivirel.crosspromo;

/**
 * Campaign names that house-ad click URLs carry, so installs from cross-promotion are attributed.
 */
public final class CrosspromoNames {

    private CrosspromoNames() {
    }

    /**
     * Example: "My App" with tag "Organic" gives "Crosspromo__My App_Organic".
     */
    public static String buildName(String appName, String tag) {
        return "Crosspromo__" + appName + "_" + tag;
    }
}
