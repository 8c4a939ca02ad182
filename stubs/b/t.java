// Stand-in for kotlin.Unit under the obfuscated name the app's code uses.
package b;

import kotlin.Unit;

/**
 * kotlin.Unit is final, so this class only names the type and holds the real Unit under the
 * obfuscated field name: code that returns t.a returns Unit.INSTANCE.
 */
public final class t {

    /**
     * The one Unit value (Unit.INSTANCE).
     */
    public static final Unit a = Unit.INSTANCE;

    private t() {
    }
}
