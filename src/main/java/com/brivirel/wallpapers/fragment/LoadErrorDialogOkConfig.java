/*
 * Stateless one-argument function that labels the dialog's positive button with the platform OK
 * string. invoke casts its argument to a ButtonState and returns Unit, as Function1 requires.
 */
package com.brivirel.wallpapers.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.brivirel.ktandroid.dialog.ButtonDialogFragment;

final class LoadErrorDialogOkConfig extends Lambda implements Function1 {
    public static final LoadErrorDialogOkConfig INSTANCE = new LoadErrorDialogOkConfig();

    @Override
    public Object invoke(Object p1) {
        configure((ButtonDialogFragment.ButtonDialogBuilder.ButtonState) p1);
        return Unit.INSTANCE;
    }

    public final void configure(ButtonDialogFragment.ButtonDialogBuilder.ButtonState receiver$0) {
        receiver$0.setPositiveRes(android.R.string.ok);
    }

    LoadErrorDialogOkConfig() {
        super(1);
    }
}
