// Stand-in for kotlin.jvm.internal.Lambda under the obfuscated name the app's code uses.
package b.e.b;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the app's hand-written function classes; a real Lambda of the given arity.
 */
public abstract class t<R> extends Lambda<R> {

    /**
     * @param arity number of arguments the function's invoke takes
     */
    public t(int arity) {
        super(arity);
    }
}
