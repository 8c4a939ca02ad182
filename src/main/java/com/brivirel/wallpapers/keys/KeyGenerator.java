/*
 * Produces keys "k0", "k1", "k2" and so on from a counter kept per instance.
 */
package com.brivirel.wallpapers.keys;

public final class KeyGenerator {

    private int mCounter;

    public String nextKey() {
        final StringBuilder sb = new StringBuilder();
        sb.append('k').append(mCounter++);
        return sb.toString();
    }
}
