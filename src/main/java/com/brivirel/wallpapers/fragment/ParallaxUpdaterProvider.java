package com.brivirel.wallpapers.fragment;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.brivirel.wallpapers.sensor.OrientationSensor;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Lazy initializer that resolves the OrientationSensor for the given component each time it is
 * invoked. The lazy wrapper runs it once; name, scope and parameters pass through unchanged.
 */
final class ParallaxUpdaterProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks $this$get = callbacks;
        String qualifier = name;
        org.b.b.f.b_2 scope = ParallaxUpdaterProvider.this.qualifier;
        Function0 parameters = ParallaxUpdaterProvider.this.parameters;
        return f.a(org.b.a.a.a.a_2.a($this$get).a(), new g(qualifier, Reflection.getOrCreateKotlinClass(OrientationSensor.class), scope, parameters), null, 2, null);
    }

    public ParallaxUpdaterProvider(ComponentCallbacks componentCallbacks, String str, org.b.b.f.b_2 scope, Function0 parametersDefinition) {
        // Arity 0, matching Function0.
        super(0);
        this.callbacks = componentCallbacks;
        this.name = str;
        this.qualifier = scope;
        this.parameters = parametersDefinition;
    }
}
