// Stand-in for Koin 1.0's org.koin.dsl.definition.Kind under the obfuscated name the app's code uses.
package org.b.c.b;

/**
 * How a definition hands out instances.
 */
public enum b_2 {
    /** One instance, created on the first lookup and reused. */
    Single,
    /** A new instance on every lookup. */
    Factory
}
