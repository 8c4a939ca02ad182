package com.brivirel.android.module;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

/**
 * Instantiates requested component.
 * If there are no corresponding components, a stub implementation of the specified interface is returned instead.
 */
public class ModuleLoader {

    /**
     * Supplies the fallback object that create returns when a required module is missing.
     */
    public interface StubFactory {
        Object createStub();
    }

    private List<Module> modules;
    private StubFactory stubFactory;
    private String className;

    /**
     * Modules, which must be available to load target module.
     *
     * @param modules a list of modules.
     * @return this.
     */
    public ModuleLoader setModules(List<Module> modules) {
        this.modules = modules;
        return this;
    }

    /**
     * Modules, which must be available to load target module.
     *
     * @param module module.
     * @return this.
     */
    public ModuleLoader setModule(Module module) {
        return setModules(Collections.singletonList(module));
    }

    /**
     * Factory to implement default stub functionality.
     *
     * @param stubFactory the factory
     * @return this.
     */
    public ModuleLoader setStubFactory(StubFactory stubFactory) {
        this.stubFactory = stubFactory;
        return this;
    }


    /**
     * The class name of the target interface implementation.
     *
     * @param className target class name
     * @return this.
     */
    public ModuleLoader setClassName(String className) {
        this.className = className;
        return this;
    }

    /**
     * Create instance of {@code className} if all modules are present.
     * If any module is missing, a stub is returned.
     *
     * @return instance.
     */
    public Object create() {
        // setModules or setModule must be called before create, because modulesAvailable iterates
        // the list directly.
        if (modulesAvailable()) {
            // instantiate returns null on any failure; the stub is used in that case.
            Object instance = instantiate(className);
            if (instance != null) {
                return instance;
            }
        }

        timber.log.Timber.d("Using stub instead of %s", className);
        return stubFactory.createStub();
    }

    private Object instantiate(String className) {
        try {
            // The order of getDeclaredConstructors is unspecified, and newInstance is called with
            // no arguments. The target class should therefore declare a single no-argument
            // constructor.
            Constructor<?> ctr = Class.forName(className).getDeclaredConstructors()[0];
            if (!ctr.isAccessible()) {
                // Allows private or package-private constructors to be invoked.
                ctr.setAccessible(true);
            }
            return ctr.newInstance();
        } catch (Throwable e) {
            timber.log.Timber.w(e, "Failed to instantiate %s", className);
            return null;
        }
    }

    /**
     * Find out if the modules are available.
     *
     * @return true if all modules are available. Otherwise, false.
     */
    private boolean modulesAvailable() {
        ModuleAvailability moduleAvailability = ModuleAvailability.getInstance();
        // An empty list means every module counts as available.
        for (Module module : modules) {
            if (!moduleAvailability.isAvailable(module)) {
                return false;
            }
        }

        return true;
    }
}
