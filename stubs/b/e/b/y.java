// Stand-in for kotlin.jvm.internal.Reflection under the obfuscated name the app's code uses.
package b.e.b;

import b.g.f;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KProperty1;

/**
 * Class and property references, handed on to Reflection.
 */
public final class y {

    private y() {
    }

    /**
     * The KClass of a Java class (Reflection.getOrCreateKotlinClass).
     */
    @SuppressWarnings("unchecked")
    public static <T> KClass<T> a(Class<T> javaClass) {
        return Reflection.getOrCreateKotlinClass(javaClass);
    }

    /**
     * The property for a reference (Reflection.property1). Without kotlin-reflect that is the
     * reference itself; a property that is not a b.g.f gives back the reference.
     */
    public static f<?> a(w reference) {
        KProperty1<?, ?> property = Reflection.property1(reference);
        return property instanceof f ? (f<?>) property : reference;
    }
}
