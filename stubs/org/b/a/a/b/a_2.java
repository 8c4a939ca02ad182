// Stand-in for Koin 1.0's Android extension Koin.with(Application) under the obfuscated name the app's code uses.
package org.b.a.a.b;

import android.app.Application;
import android.content.Context;

import org.b.g.c_2;

import java.util.Collections;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Android additions to a started container.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Declares application as the Single for Application and Context (with).
     *
     * @return koin
     */
    public static c_2 a(c_2 koin, Application application) {
        KClass<?> contextClass = Reflection.getOrCreateKotlinClass(Context.class);
        koin.a().declare(new org.b.c.b.a_2<Application>("",
                Reflection.getOrCreateKotlinClass(Application.class),
                Collections.<KClass<?>>singletonList(contextClass), null, org.b.c.b.b_2.Single,
                false, false, null, parameters -> application, 0, null));
        return koin;
    }
}
