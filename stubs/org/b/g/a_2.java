// Stand-in for Koin 1.0's org.koin.standalone.KoinComponent under the obfuscated name the app's code uses.
package org.b.g;

/**
 * Marks a class that looks its dependencies up in the container through b_2.a(this).
 */
public interface a_2 {
}
