/*
 * Records the names of whatever is currently blocking interstitials. Adding a name twice stores it
 * once, so a single removal clears it, and hasBlockers stays true while any name remains.
 */
package com.brivirel.wallpapers.ads;

import java.util.HashSet;

public class InterBlockRegistry {

    private final HashSet<String> blockers = new HashSet<>();

    public void addBlocker(String name) {
        blockers.add(name);
    }

    public void removeBlocker(String name) {
        blockers.remove(name);
    }

    public boolean hasBlockers() {
        return !blockers.isEmpty();
    }
}
