/*
 * Supplies the dialog settings shown when the parallax effect is unavailable. invoke casts its
 * argument to a MessageDialogBuilder, sets the error title and not-supported message, and hands
 * button setup to NotSupportDialogOkConfig.
 */
package com.brivirel.wallpapers.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.brivirel.ktandroid.dialog.MessageDialogFragment;

final class NotSupportDialogConfig extends Lambda implements Function1 {
    public static final NotSupportDialogConfig INSTANCE = new NotSupportDialogConfig();

    @Override
    public Object invoke(Object p1) {
        configure((MessageDialogFragment.MessageDialogBuilder) p1);
        return Unit.INSTANCE;
    }

    public final void configure(MessageDialogFragment.MessageDialogBuilder receiver$0) {
        receiver$0.setTitleRes(com.brivirel.wallpapers.R.string.error);
        receiver$0.setMessageRes(com.brivirel.wallpapers.R.string.not_support_parallax);
        receiver$0.configure(NotSupportDialogOkConfig.INSTANCE);
    }

    NotSupportDialogConfig() {
        // Arity 1 tells the Lambda base that invoke takes one argument.
        super(1);
    }
}
