/*
 * Static entry points to the dependency container: start hands it the application and a list built
 * from AppModule's definitions, and inject returns a Lazy for a requested class.
 */
package com.brivirel.wallpapers.di;

import android.app.Application;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;

import org.b.g.c_2;

public final class DependencyProvider {

    // Starts the dependency container with the application's module
    public static final void start(Application application) {
        org.b.a.a.b.a_2.a(c_2.a(c_2.b_4, CollectionsKt.listOf(AppModule.getDefinitions()), false, false, null, null, 30, null), application);
    }

    public static final <T> Lazy<T> inject(Class<T> clazz) {
        return org.b.e.a.a_2.a(clazz, null, null, null, 14, null);
    }
}
