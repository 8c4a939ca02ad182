package com.brivirel.wallpapers.sos;

import b.e.a.a_2;
import b.e.b.t;
import b.e.b.y;

import com.brivirel.wallpapers.abtest.AbTestPrefs;

import org.b.b.b.f;
import org.b.b.b.g;

/**
 * Resolves an AbTestPrefs by class through the component given to the constructor, using the
 * stored name, qualifier and parameters.
 */
public final class AbTestPrefsProvider extends t implements a_2 {

    final org.b.g.a_2 koinComponent;
    final String name;
    final org.b.b.f.b_2 qualifier;
    final a_2 parameters;

    @Override
    public final Object invoke() {
        return f.a(org.b.g.b_2.a(this.koinComponent).a(), new g(this.name, y.a(AbTestPrefs.class), this.qualifier, this.parameters), null, 2, null);
    }

    public AbTestPrefsProvider(org.b.g.a_2 koinComponent, String name, org.b.b.f.b_2 qualifier, a_2 parameters) {
        super(0);
        this.koinComponent = koinComponent;

        this.name = name;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
