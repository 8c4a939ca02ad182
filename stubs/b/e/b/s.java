// Stand-in for kotlin.jvm.internal.Intrinsics under the obfuscated name the app's code uses.
package b.e.b;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks and equality test that compiled Kotlin code calls; each hands on to Intrinsics.
 */
public final class s {

    private s() {
    }

    /**
     * Throws if a value that Kotlin declared non-null is null (Intrinsics.checkExpressionValueIsNotNull).
     */
    public static void a(Object value, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(value, expression);
    }

    /**
     * Null-safe equals (Intrinsics.areEqual).
     */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Throws if a non-null parameter is null (Intrinsics.checkParameterIsNotNull).
     */
    public static void b(Object value, String paramName) {
        Intrinsics.checkParameterIsNotNull(value, paramName);
    }

    /**
     * Throws for a lateinit property read before it was set
     * (Intrinsics.throwUninitializedPropertyAccessException).
     */
    public static void b(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
