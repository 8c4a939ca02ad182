/*
 * Flag read by CrossPromo.init to turn on the image loader's debug logs; the parsed value is true.
 */
package com.brivirel.crosspromo2;

public final class DebugConfig {
    public static final boolean debugEnabled = Boolean.parseBoolean("true");
}
