// Stand-in for kotlin.Pair under the obfuscated name the app's code uses.
package b;

import kotlin.Pair;

/**
 * Two values. kotlin.Pair is final, so this class wraps one and hands every call on to it.
 */
public final class k<A, B> {
    private final Pair<A, B> pair;

    public k(A first, B second) {
        this.pair = new Pair<>(first, second);
    }

    /**
     * The first value (Pair.getFirst).
     */
    public final A a() {
        return pair.getFirst();
    }

    /**
     * The second value (Pair.getSecond).
     */
    public final B b() {
        return pair.getSecond();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof k && pair.equals(((k<?, ?>) other).pair);
    }

    @Override
    public int hashCode() {
        return pair.hashCode();
    }

    @Override
    public String toString() {
        return pair.toString();
    }
}
