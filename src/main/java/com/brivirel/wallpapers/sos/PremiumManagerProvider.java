/*
 * Defers the lookup of the BillingManager that records purchases: the screen wraps an instance in
 * a Lazy, so invoke runs only when that Lazy is first read, and the Lazy keeps the result.
 */
package com.brivirel.wallpapers.sos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.brivirel.wallpapers.premium.BillingManager;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Resolves the premium BillingManager by class through the component given to the constructor, using the
 * stored name, qualifier and parameters.
 */
public final class PremiumManagerProvider extends Lambda implements Function0 {

    final org.b.g.a_2 koinComponent;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        // Same call shape as the other providers, with BillingManager's Kotlin class as the type
        // key.
        return f.a(org.b.g.b_2.a(this.koinComponent).a(), new g(this.name, Reflection.getOrCreateKotlinClass(BillingManager.class), this.qualifier, this.parameters), null, 2, null);
    }

    public PremiumManagerProvider(org.b.g.a_2 koinComponent, String name, org.b.b.f.b_2 qualifier, Function0 parameters) {
        // Arity 0 matches Function0, so the Lazy can call invoke without arguments.
        super(0);
        this.koinComponent = koinComponent;

        this.name = name;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
