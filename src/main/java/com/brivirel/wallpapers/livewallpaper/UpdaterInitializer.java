package com.brivirel.wallpapers.livewallpaper;

import android.content.ComponentCallbacks;

import b.e.b.t;
import b.e.b.y;

import com.brivirel.wallpapers.sensor.OrientationSensor;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Resolves the OrientationSensor for the service passed as callbacks. ParallaxWallpaperService
 * builds it with an empty name and a null qualifier, and getUpdater reads the result.
 */
public final class UpdaterInitializer extends t implements b.e.a.a_2 {
    final ComponentCallbacks callbacks;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final b.e.a.a_2 scopeFactory;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        return f.a(org.b.a.a.a.a_2.a(componentCallbacks).a(), new g(name, y.a(OrientationSensor.class), qualifier, scopeFactory), null, 2, null);
    }

    public UpdaterInitializer(ComponentCallbacks callbacks, String str, org.b.b.f.b_2 qualifier, b.e.a.a_2 scopeFactory) {
        super(0);
        this.callbacks = callbacks;
        name = str;
        this.qualifier = qualifier;
        this.scopeFactory = scopeFactory;
    }
}
