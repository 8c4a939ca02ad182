/*
 * Supplies the dialog settings for a failed network load. It is a stateless Kotlin one-argument
 * function. invoke casts its argument to a MessageDialogBuilder, sets the error title and
 * network-error message, and hands button setup to LoadErrorDialogOkConfig.
 */
package com.brivirel.wallpapers.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.brivirel.ktandroid.dialog.MessageDialogFragment;

final class LoadErrorDialogConfig extends Lambda implements Function1 {
    public static final LoadErrorDialogConfig INSTANCE = new LoadErrorDialogConfig();

    @Override
    public Object invoke(Object p1) {
        configure((MessageDialogFragment.MessageDialogBuilder) p1);
        return Unit.INSTANCE;
    }

    public final void configure(MessageDialogFragment.MessageDialogBuilder receiver$0) {
        receiver$0.setTitleRes(com.brivirel.wallpapers.R.string.error);
        receiver$0.setMessageRes(com.brivirel.wallpapers.R.string.network_error);
        receiver$0.configure(LoadErrorDialogOkConfig.INSTANCE);
    }

    LoadErrorDialogConfig() {
        // Arity 1 tells the Lambda base that invoke takes one argument.
        super(1);
    }
}
