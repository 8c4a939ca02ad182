// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker under the obfuscated name the app's code uses.
package b.e.b;

/**
 * Marks the synthetic constructors that fill in default arguments; callers always pass null.
 * The real DefaultConstructorMarker is final, so this is a class of its own that is never
 * instantiated.
 */
public final class p {

    private p() {
    }
}
