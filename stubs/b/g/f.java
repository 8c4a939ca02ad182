// Stand-in for kotlin.reflect.KProperty under the obfuscated name the app's code uses.
package b.g;

import kotlin.reflect.KProperty;

/**
 * A property reference; any f is a real KProperty.
 */
public interface f<V> extends KProperty<V> {
}
