package com.brivirel.wallpapers.fragment;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.brivirel.wallpapers.g.ParallaxWallpapersManager;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Lazy initializer that resolves the ParallaxWallpapersManager for the given component when invoked. Held
 * by a lazy, so resolution happens once, on first access; the other arguments pass through as
 * given.
 */
final class ParallaxDataManagerProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks $this$get = callbacks;
        String qualifier = name;
        org.b.b.f.b_2 scope = ParallaxDataManagerProvider.this.qualifier;
        Function0 parameters = ParallaxDataManagerProvider.this.parameters;
        return f.a(org.b.a.a.a.a_2.a($this$get).a(), new g(qualifier, Reflection.getOrCreateKotlinClass(ParallaxWallpapersManager.class), scope, parameters), null, 2, null);
    }

    public ParallaxDataManagerProvider(ComponentCallbacks componentCallbacks, String str, org.b.b.f.b_2 scope, Function0 parametersDefinition) {
        // Arity 0, matching Function0.
        super(0);
        this.callbacks = componentCallbacks;
        this.name = str;
        this.qualifier = scope;
        this.parameters = parametersDefinition;
    }
}
