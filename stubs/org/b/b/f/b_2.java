// Stand-in for Koin 1.0's org.koin.core.scope.Scope under the obfuscated name the app's code uses.
package org.b.b.f;

/**
 * A scope that a lookup may name. The app always passes null, and this container has no scoped
 * definitions.
 */
public final class b_2 {
}
