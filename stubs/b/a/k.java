// Stand-in for kotlin.collections.CollectionsKt under the obfuscated name the app's code uses.
package b.a;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List helpers, handed on to CollectionsKt.
 */
public final class k {

    private k() {
    }

    /**
     * An immutable list of one element (CollectionsKt.listOf).
     */
    public static <T> List<T> a(T element) {
        return CollectionsKt.listOf(element);
    }

    /**
     * A read-only list of the given elements (CollectionsKt.listOf).
     */
    @SafeVarargs
    public static <T> List<T> b(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /**
     * A new list with the elements in reverse order (CollectionsKt.reversed).
     */
    public static <T> List<T> b(Iterable<? extends T> elements) {
        return CollectionsKt.reversed(elements);
    }

    /**
     * Throws for an index that overflowed Int (CollectionsKt.throwIndexOverflow).
     */
    public static void b() {
        CollectionsKt.throwIndexOverflow();
    }
}
