// Stand-in for Koin 1.0's org.koin.core.instance.InstanceRegistry under the obfuscated name the app's code uses.
package org.b.b.b;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;

/**
 * The definitions of a started container and the singles it has created.
 */
public final class f {
    private final List<org.b.c.b.a_2<?>> definitions = new ArrayList<>();
    private final Map<org.b.c.b.a_2<?>, Object> singles = new IdentityHashMap<>();

    /**
     * Resolves request in registry (resolve). Mask and marker are Kotlin's default-argument bits.
     *
     * @param filter keeps only the definitions it accepts; null keeps all
     */
    public static Object a(f registry, g request, Function1<? super org.b.c.b.a_2<?>, Boolean> filter,
            int mask, Object marker) {
        return registry.resolve(request, filter);
    }

    /**
     * Adds definition; it takes precedence over earlier ones for the same class and name.
     */
    public synchronized void declare(org.b.c.b.a_2<?> definition) {
        definitions.add(definition);
    }

    /**
     * The instance for request: a Single is created on its first lookup and then reused, a
     * Factory is created on every lookup.
     *
     * @throws IllegalStateException if no definition matches
     */
    public synchronized Object resolve(g request, Function1<? super org.b.c.b.a_2<?>, Boolean> filter) {
        org.b.c.b.a_2<?> found = null;
        for (org.b.c.b.a_2<?> definition : definitions) {
            if (definition.matches(request.clazz, request.name)
                    && (filter == null || filter.invoke(definition))) {
                found = definition;
            }
        }
        if (found == null) {
            throw new IllegalStateException("No definition found for "
                    + JvmClassMappingKt.getJavaClass(request.clazz).getName()
                    + (request.name.isEmpty() ? "" : " named '" + request.name + "'"));
        }
        if (found.kind() == org.b.c.b.b_2.Factory) {
            return found.create(request.parameters.invoke());
        }
        Object instance = singles.get(found);
        if (instance == null) {
            instance = found.create(request.parameters.invoke());
            singles.put(found, instance);
        }
        return instance;
    }
}
