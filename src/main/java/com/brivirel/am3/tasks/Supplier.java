package com.brivirel.am3.tasks;

import java.util.concurrent.Callable;

/**
 * A background task that produces a value while holding a lock, so that it does not interleave
 * with other work on the same store.
 */
public abstract class Supplier<T> implements Callable<T> {

    private final Object lock;

    /**
     * @param lock the object the work locks on, e.g. am3's preferences
     */
    public Supplier(Object lock) {
        this.lock = lock;
    }

    public abstract T get();

    @Override
    public T call() {
        synchronized (lock) {
            return get();
        }
    }
}
