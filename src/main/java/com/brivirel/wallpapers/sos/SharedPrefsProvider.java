/*
 * Opens the app-private preferences file behind SosPreferences; LazyKt.lazy calls invoke only on
 * first read, so the file is opened late.
 */
package com.brivirel.wallpapers.sos;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SharedPrefsProvider extends Lambda implements Function0 {

    final Context context;

    @Override
    public Object invoke() {
        return getSharedPreferences();
    }

    public final SharedPreferences getSharedPreferences() {
        // Mode 0 is Context.MODE_PRIVATE; the name is fixed, so every instance opens the same
        // file.
        return this.context.getSharedPreferences("gksdfgsdifoklsdfh", 0);
    }

    SharedPrefsProvider(Context context) {
        super(0);
        this.context = context;
    }
}
