// Stand-in for kotlin.NoWhenBranchMatchedException under the obfuscated name the app's code uses.
package b;

import kotlin.NoWhenBranchMatchedException;

/**
 * Thrown when a when over an enum meets a value that no branch covers; a real
 * NoWhenBranchMatchedException.
 */
public class j extends NoWhenBranchMatchedException {

    public j() {
        super();
    }
}
