// Stand-in for Koin 1.0's org.koin.core.instance.InstanceRequest under the obfuscated name the app's code uses.
package org.b.b.b;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

/**
 * One lookup: the class wanted, with the name, scope and parameters it was asked with.
 */
public final class g {

    /**
     * The definition name to match, or "" for any.
     */
    public final String name;

    /**
     * The class wanted.
     */
    public final KClass<?> clazz;

    /**
     * The scope asked for; this container has no scoped definitions.
     */
    public final org.b.b.f.b_2 scope;

    /**
     * Builds the parameters handed to the definition.
     */
    public final Function0<? extends org.b.b.c.a_2> parameters;

    /**
     * A null name means "", null parameters mean none.
     */
    public g(String name, KClass<?> clazz, org.b.b.f.b_2 scope,
            Function0<? extends org.b.b.c.a_2> parameters) {
        this.name = name != null ? name : "";
        this.clazz = clazz;
        this.scope = scope;
        this.parameters = parameters != null ? parameters : org.b.b.c.b_2.a();
    }
}
