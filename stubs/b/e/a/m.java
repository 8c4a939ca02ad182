// Stand-in for kotlin.jvm.functions.Function2 under the obfuscated name the app's code uses.
package b.e.a;

import kotlin.jvm.functions.Function2;

/**
 * A function of two arguments; any m is a real Function2.
 */
public interface m<P1, P2, R> extends Function2<P1, P2, R> {
}
