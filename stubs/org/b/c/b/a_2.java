// Stand-in for Koin 1.0's org.koin.dsl.definition.BeanDefinition under the obfuscated name the app's code uses.
package org.b.c.b;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

/**
 * A definition: the classes and name it answers to, its kind, and the function that builds
 * its instance.
 */
public final class a_2<T> {
    private final String name;
    private final KClass<?> primaryType;
    private final List<? extends KClass<?>> types;
    private final b_2 kind;
    private final Function1<? super org.b.b.c.a_2, ? extends T> definition;

    /**
     * Koin's constructor with default arguments; a null argument takes the default.
     *
     * @param name          name to be looked up by, or "" (default "")
     * @param primaryType   class it is registered under
     * @param types         further classes it answers to (default none)
     * @param path          module path, which this container does not use
     * @param kind          Single or Factory (default Single)
     * @param isEager       create at start; the app passes false and this container does not
     *                      support it
     * @param allowOverride whether it may replace another; later definitions always take
     *                      precedence here
     * @param attributes    extra attributes, which this container does not use
     * @param definition    builds the instance from the lookup's parameters
     * @param mask          Kotlin's default-argument bits
     * @param marker        always null
     */
    public a_2(String name, KClass<?> primaryType, List<? extends KClass<?>> types, String path,
            b_2 kind, boolean isEager, boolean allowOverride, HashMap<String, Object> attributes,
            Function1<? super org.b.b.c.a_2, ? extends T> definition, int mask, DefaultConstructorMarker marker) {
        this.name = name != null ? name : "";
        this.primaryType = primaryType;
        this.types = types != null ? types : java.util.Collections.<KClass<?>>emptyList();
        this.kind = kind != null ? kind : b_2.Single;
        this.definition = definition;
    }

    /**
     * Whether a lookup for clazz with name ("" for any) takes this definition.
     */
    public boolean matches(KClass<?> clazz, String name) {
        return (primaryType.equals(clazz) || types.contains(clazz))
                && (name.isEmpty() || name.equals(this.name));
    }

    /**
     * Single or Factory.
     */
    public b_2 kind() {
        return kind;
    }

    /**
     * A new instance built by the definition function.
     */
    public T create(org.b.b.c.a_2 parameters) {
        return definition.invoke(parameters);
    }
}
