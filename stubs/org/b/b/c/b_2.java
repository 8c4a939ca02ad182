// Stand-in for Koin 1.0's emptyParameterDefinition() under the obfuscated name the app's code uses.
package org.b.b.c;

import kotlin.jvm.functions.Function0;

/**
 * Builds parameter definitions.
 */
public final class b_2 {

    private b_2() {
    }

    /**
     * A parameter definition that gives an empty parameter list (emptyParameterDefinition).
     */
    public static Function0<a_2> a() {
        return a_2::new;
    }
}
