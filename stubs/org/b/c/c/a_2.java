// Stand-in for Koin 1.0's module DSL function module() under the obfuscated name the app's code uses.
package org.b.c.c;

import org.b.g.c_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Builds modules.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * A module whose body is definition (module). Each invocation runs the body on a new
     * ModuleDefinition of the process's container; startKoin invokes it once. Path, createOnStart
     * and override are Koin options that this container does not use; mask and marker are
     * Kotlin's default-argument bits.
     */
    public static Function0<org.b.c.a.a_2> a(String path, boolean createOnStart, boolean override,
            Function1<? super org.b.c.a.a_2, ?> definition, int mask, Object marker) {
        return () -> {
            org.b.c.a.a_2 module = new org.b.c.a.a_2(c_2.b_4);
            definition.invoke(module);
            return module;
        };
    }
}
