// Stand-in for kotlin.jvm.functions.Function0 under the obfuscated name the app's code uses.
package b.e.a;

import kotlin.jvm.functions.Function0;

/**
 * A function of no arguments; any a_2 is a real Function0.
 */
public interface a_2<R> extends Function0<R> {
}
