// Stand-in for Koin 1.0's org.koin.standalone.StandAloneContext under the obfuscated name the app's code uses.
package org.b.g;

import org.b.b.b.f;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * The process's dependency container: startKoin fills it from the app's modules, and every
 * lookup resolves in it.
 */
public final class c_2 {

    /**
     * The one container of the process (StandAloneContext itself).
     */
    public static final c_2 b_4 = new c_2();

    private volatile f registry;

    private c_2() {
    }

    /**
     * Starts the container with the definitions of modules (startKoin). Starting again replaces
     * the earlier definitions and their singles. Properties and logger are Koin options that
     * this container does not have; mask and marker are Kotlin's default-argument bits.
     *
     * @return context, for the with(Application) call that follows
     */
    public static c_2 a(c_2 context, List<? extends Function0<? extends org.b.c.a.a_2>> modules,
            boolean useEnvironmentProperties, boolean useKoinPropertiesFile,
            Map<String, Object> extraProperties, Object logger, int mask, Object marker) {
        context.start(modules);
        return context;
    }

    private synchronized void start(List<? extends Function0<? extends org.b.c.a.a_2>> modules) {
        f started = new f();
        registry = started;
        for (Function0<? extends org.b.c.a.a_2> module : modules) {
            for (org.b.c.b.a_2<?> definition : module.invoke().a()) {
                started.declare(definition);
            }
        }
    }

    /**
     * The instance registry that lookups resolve in.
     *
     * @throws IllegalStateException if the container has not been started
     */
    public f a() {
        f started = registry;
        if (started == null) {
            throw new IllegalStateException("The dependency container is not started");
        }
        return started;
    }
}
