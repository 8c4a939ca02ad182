/*
 * A button dialog that also shows a message, taken from a string resource, from literal text or
 * from a TextProvider resolved against the fragment's Context. Companion.create runs the caller's
 * init on a fresh MessageDialogBuilder, turns it into arguments and attaches them to a new
 * fragment. configureBuilder later reads the message keys back in the same priority order that
 * buildBundle writes them.
 */
package com.brivirel.ktandroid.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageDialogFragment extends ButtonDialogFragment {

    public static final MessageDialogFragment.Companion Companion = new MessageDialogFragment.Companion(null);

    @Override
    protected void configureBuilder(AlertDialog.Builder builder, Bundle args, Bundle savedInstanceState) {
        super.configureBuilder(builder, args, savedInstanceState);

        // The priority msgRes, then msg, then msgProvider matches buildBundle, which writes at
        // most one of these keys.
        if (args.containsKey("msgRes")) {
            builder.setMessage(args.getInt("msgRes"));
        } else if (args.containsKey("msg")) {
            builder.setMessage(args.getCharSequence("msg"));
        } else if (args.containsKey("msgProvider")) {
            Parcelable parcelable = args.getParcelable("msgProvider");

            // Any Parcelable under "msgProvider" that is not a TextProvider fails here with
            // ClassCastException.
            TextProvider provider = (TextProvider) parcelable;
            Context context = this.requireContext();

            // The text is built every time the dialog is created, using the Context the fragment
            // is attached to at that moment.
            builder.setMessage(provider.buildText(context));
        }
    }

    public static class MessageDialogBuilder extends ButtonDialogFragment.ButtonDialogBuilder {

        private int messageRes;

        private CharSequence message;

        private TextProvider messageProvider;

        public final void setMessageRes(int messageRes) {
            this.messageRes = messageRes;
        }

        @Override
        protected int getBundleSize() {
            // One more slot for the message key, giving 4 + 3 + 1 = 8.
            return super.getBundleSize() + 1;
        }

        @Override
        public Bundle buildBundle() {
            Bundle bundle = super.buildBundle();

            if (this.messageRes != 0) {
                bundle.putInt("msgRes", this.messageRes);
            }
            else {
                CharSequence message = this.message;
                if (message != null) {
                    bundle.putCharSequence("msg", message);

                }
                else {
                    TextProvider messageProvider = this.messageProvider;
                    if (messageProvider != null) {
                        bundle.putParcelable("msgProvider", messageProvider);
                    }
                }
            }

            return bundle;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Arguments are fixed at creation; the builder is not kept, so later changes to it have no
         * effect on the fragment.
         */
        public final MessageDialogFragment create(Function1<? super MessageDialogFragment.MessageDialogBuilder, Unit> init) {
            MessageDialogFragment.MessageDialogBuilder builder = new MessageDialogFragment.MessageDialogBuilder();
            init.invoke(builder);

            MessageDialogFragment fragment = new MessageDialogFragment();
            fragment.setArguments(builder.buildBundle());

            return fragment;
        }
    }


}
