// Stand-in for Koin 1.0's Android extension ComponentCallbacks.getKoin() under the obfuscated name the app's code uses.
package org.b.a.a.a;

import android.content.ComponentCallbacks;

import org.b.g.c_2;

/**
 * Reaches the container from an Android component.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The container that callbacks resolves in (getKoin); there is one per process.
     */
    public static c_2 a(ComponentCallbacks callbacks) {
        return c_2.b_4;
    }
}
