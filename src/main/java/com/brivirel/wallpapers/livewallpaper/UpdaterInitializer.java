package com.brivirel.wallpapers.livewallpaper;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.brivirel.wallpapers.sensor.OrientationSensor;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Resolves the OrientationSensor for the service passed as callbacks. ParallaxWallpaperService
 * builds it with an empty name and a null qualifier, and getUpdater reads the result.
 */
public final class UpdaterInitializer extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final Function0 scopeFactory;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        return f.a(org.b.a.a.a.a_2.a(componentCallbacks).a(), new g(name, Reflection.getOrCreateKotlinClass(OrientationSensor.class), qualifier, scopeFactory), null, 2, null);
    }

    public UpdaterInitializer(ComponentCallbacks callbacks, String str, org.b.b.f.b_2 qualifier, Function0 scopeFactory) {
        super(0);
        this.callbacks = callbacks;
        name = str;
        this.qualifier = qualifier;
        this.scopeFactory = scopeFactory;
    }
}
