package com.brivirel.wallpapers.splash;

import android.content.ComponentCallbacks;

import com.brivirel.wallpapers.abtest.AbTestPrefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.b.b.b.f;
import org.b.b.b.g;
import org.b.b.f.b_2;

// resolves the AbTestPrefs instance when the lazy value is first read
public final class AbTestPrefsProvider extends Lambda implements Function0 {
    /**
     * captured at construction and read on invoke; LazyKt.lazy calls invoke at most once after it
     * succeeds.
     */
    final ComponentCallbacks owner;
    final String name;
    final b_2 qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks owner = this.owner;
        String name = this.name;
        b_2 qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // the lookup is keyed by the AbTestPrefs class together with the given name, qualifier and
        // parameters.
        return f.a(org.b.a.a.a.a_2.a(owner).a(), new g(name, Reflection.getOrCreateKotlinClass(AbTestPrefs.class), qualifier, parameters),
                null, 2, null);
    }

    public AbTestPrefsProvider(ComponentCallbacks owner, String name, b_2 qualifier, Function0 parameters) {
        // arity 0 matches Function0.
        super(0);
        this.owner = owner;
        this.name = name;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
