package com.brivirel.helpmorelib.badge.customview;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids that are unique in the process and never clash with the aapt ids
 * (0x7f......), the same range that View.generateViewId uses.
 */
final class ViewIdGenerator {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private ViewIdGenerator() {
    }

    static int generateViewId() {
        while (true) {
            int result = nextId.get();
            // Ids above 0x00FFFFFF are reserved for aapt; wrap back to 1 before reaching them.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
