// Stand-in for kotlin.jvm.functions.Function1 under the obfuscated name the app's code uses.
package b.e.a;

import kotlin.jvm.functions.Function1;

/**
 * A function of one argument; any b_2 is a real Function1.
 */
public interface b_2<P1, R> extends Function1<P1, R> {
}
