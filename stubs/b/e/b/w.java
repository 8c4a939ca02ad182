// Stand-in for kotlin.jvm.internal.PropertyReference1Impl under the obfuscated name the app's code uses.
package b.e.b;

import b.g.f;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KDeclarationContainer;

/**
 * Describes a property delegated to a lazy, for the delegate tables the app keeps. It is also
 * a b.g.f, so y.a(w) can be cast to one.
 */
public class w extends PropertyReference1Impl implements f {

    /**
     * @param owner     class that declares the property, from y.a(Class)
     * @param name      property name
     * @param signature JVM signature of its getter
     */
    public w(KDeclarationContainer owner, String name, String signature) {
        super(owner, name, signature);
    }
}
