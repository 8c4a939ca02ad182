// Stand-in for kotlin.Lazy under the obfuscated name the app's code uses.
package b;

import kotlin.Lazy;

/**
 * A value computed on first access; any f_2 is a real Lazy.
 */
public interface f_2<T> extends Lazy<T> {

    /**
     * The value, computed on the first call (Lazy.getValue).
     */
    default T a() {
        return getValue();
    }
}
