/*
 * Process-wide singleton that answers whether a module's indicator class can be loaded and caches
 * each answer in an enum map, so each class is looked up only once.
 */
package com.brivirel.android.module;

import java.util.EnumMap;
import java.util.Map;

/**
 * Checks for internal module availability.
 */
public class ModuleAvailability {

    private Map<Module, Boolean>  availability = new EnumMap<>(Module.class);

    private ModuleAvailability() {
    }

    public static ModuleAvailability getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized so that concurrent callers do not race on the map. The first answer for a
     * module is cached and returned on every later call.
     */
    public synchronized boolean isAvailable(Module module) {
        Boolean result = availability.get(module);
        if (result == null) {
            result = (isClassPresent(module));
            availability.put(module, result);
        }

        return result;
    }

    private boolean isClassPresent(Module module) {
        try {
            Class.forName(module.getIndicatorClass());
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates the instance exactly once.
     */
    private static final class InstanceHolder {
        private static final ModuleAvailability instance = new ModuleAvailability();
    }
}
