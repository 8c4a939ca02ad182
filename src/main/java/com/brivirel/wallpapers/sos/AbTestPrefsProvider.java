/*
 * Defers the lookup of the A/B test preferences until first use: the screen wraps an instance in a
 * Lazy, so invoke runs only when that Lazy is first read, and the Lazy keeps the result.
 */
package com.brivirel.wallpapers.sos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.brivirel.wallpapers.abtest.AbTestPrefs;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Resolves an AbTestPrefs by class through the component given to the constructor, using the
 * stored name, qualifier and parameters.
 */
public final class AbTestPrefsProvider extends Lambda implements Function0 {

    final org.b.g.a_2 koinComponent;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        // Packs the stored name, AbTestPrefs' Kotlin class, qualifier and parameters function into
        // a g, then passes it with the value read from the component to f.a and returns that
        // result as is.
        return f.a(org.b.g.b_2.a(this.koinComponent).a(), new g(this.name, Reflection.getOrCreateKotlinClass(AbTestPrefs.class), this.qualifier, this.parameters), null, 2, null);
    }

    public AbTestPrefsProvider(org.b.g.a_2 koinComponent, String name, org.b.b.f.b_2 qualifier, Function0 parameters) {
        super(0);
        this.koinComponent = koinComponent;

        this.name = name;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
