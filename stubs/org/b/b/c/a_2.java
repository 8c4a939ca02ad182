// Stand-in for Koin 1.0's org.koin.core.parameter.ParameterList under the obfuscated name the app's code uses.
package org.b.b.c;

/**
 * The parameters a lookup hands to a definition. The app's lookups pass none, so it holds no
 * values.
 */
public final class a_2 {
}
