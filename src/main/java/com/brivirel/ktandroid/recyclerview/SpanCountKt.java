/*
 * Rejects non-positive span counts with IllegalArgumentException and otherwise returns the value
 * unchanged, so it can be used inline inside a super constructor call.
 */
package com.brivirel.ktandroid.recyclerview;

public final class SpanCountKt {

    /**
     * Example: 0 or -2 throw, while 3 returns 3.
     */
    private static final int checkSpanCount(int spanCount){
        boolean isPositive = spanCount > 0;
        if (!isPositive) {
            String message = "Min span count must be positive.";

            throw new IllegalArgumentException(message);
        } else {
            return spanCount;
        }
    }

    public static final int validateSpanCount(int spanCount){
        return checkSpanCount(spanCount);
    }
}
