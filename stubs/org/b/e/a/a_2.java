// Stand-in for Koin 1.0's org.koin.java.standalone.KoinJavaComponent under the obfuscated name the app's code uses.
package org.b.e.a;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.b.b.b.f;
import org.b.b.b.g;
import org.b.g.c_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Lookups for Java code.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * A lazy that looks clazz up in the container on first access (inject). A null name means
     * any, null parameters mean none; mask and marker are Kotlin's default-argument bits.
     */
    @SuppressWarnings("unchecked")
    public static <T> Lazy<T> a(Class<T> clazz, String name, org.b.b.f.b_2 scope,
            Function0<? extends org.b.b.c.a_2> parameters, int mask, Object marker) {
        g request = new g(name, Reflection.getOrCreateKotlinClass(clazz), scope, parameters);
        return LazyKt.lazy(() -> (T) f.a(c_2.b_4.a(), request, null, 2, null));
    }
}
