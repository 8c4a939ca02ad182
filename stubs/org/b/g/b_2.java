// Stand-in for Koin 1.0's extension KoinComponent.getKoin() under the obfuscated name the app's code uses.
package org.b.g;

/**
 * Reaches the container from a component.
 */
public final class b_2 {

    private b_2() {
    }

    /**
     * The container that component resolves in (getKoin); there is one per process.
     */
    public static c_2 a(a_2 component) {
        return c_2.b_4;
    }
}
