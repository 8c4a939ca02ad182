// Stand-in for kotlin.LazyKt under the obfuscated name the app's code uses.
package b;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Builds lazies, handed on to LazyKt.
 */
public final class g_2 {

    private g_2() {
    }

    /**
     * A synchronized lazy over initializer (LazyKt.lazy), as an f_2.
     */
    public static <T> f_2<T> a(Function0<? extends T> initializer) {
        return new LazyValue<>(LazyKt.lazy(initializer));
    }

    // Hands every call on to the real Lazy.
    private static final class LazyValue<T> implements f_2<T> {
        private final Lazy<T> lazy;

        LazyValue(Lazy<T> lazy) {
            this.lazy = lazy;
        }

        @Override
        public T getValue() {
            return lazy.getValue();
        }

        @Override
        public boolean isInitialized() {
            return lazy.isInitialized();
        }

        @Override
        public String toString() {
            return lazy.toString();
        }
    }
}
