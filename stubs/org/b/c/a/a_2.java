// Stand-in for Koin 1.0's org.koin.dsl.context.ModuleDefinition under the obfuscated name the app's code uses.
package org.b.c.a;

import org.b.g.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * What a module body fills: its definitions, and the container they resolve their own
 * dependencies in.
 */
public final class a_2 {
    private final List<org.b.c.b.a_2<?>> definitions = new ArrayList<>();
    private final c_2 context;

    public a_2(c_2 context) {
        this.context = context;
    }

    /**
     * The module's definitions; the module body adds to it.
     */
    public final List<org.b.c.b.a_2<?>> a() {
        return definitions;
    }

    /**
     * The container (koinContext).
     */
    public final c_2 f() {
        return context;
    }
}
