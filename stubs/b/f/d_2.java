// Stand-in for kotlin.ranges.RangesKt under the obfuscated name the app's code uses.
package b.f;

import kotlin.ranges.RangesKt;

/**
 * Range helpers, handed on to RangesKt.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * value, or maximumValue if value is greater (RangesKt.coerceAtMost).
     */
    public static int c(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }
}
