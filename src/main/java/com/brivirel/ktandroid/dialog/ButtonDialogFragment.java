/*
 * Adds positive, negative and neutral buttons to the base dialog, each one only when its resource
 * key is present. All buttons are routed through one shared click listener to a single
 * ButtonClickCallback. ButtonDialogBuilder collects the button settings in a ButtonState through
 * configure and writes them after the base keys. configureBuilder reads the resource keys back
 * after the base title and cancelable setup. The which value passed to the callback is the
 * DialogInterface button constant, so one callback can tell the buttons apart.
 */
package com.brivirel.ktandroid.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class ButtonDialogFragment extends BaseDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Held only on the fragment instance, not in its arguments.
     */
    private ButtonClickCallback listener;

    @Override
    protected void configureBuilder(AlertDialog.Builder builder, Bundle args, Bundle savedInstanceState){
        // Super runs first so the title and cancelable are applied before the buttons are added.
        super.configureBuilder(builder, args, savedInstanceState);
        addButtons(builder, args);
    }

    private final void addButtons(AlertDialog.Builder builder, Bundle args){
        // One listener instance serves all three buttons; the callback tells them apart by which.
        ButtonClickListener clickListener = new ButtonClickListener();

        // A fragment whose arguments hold none of the three resource keys gets no buttons.
        if (args.containsKey("btnPositiveRes")) {
            builder.setPositiveButton(
                    args.getInt("btnPositiveRes"),
                    clickListener
            );
        }

        if (args.containsKey("btnNegativeRes")) {
            builder.setNegativeButton(
                    args.getInt("btnNegativeRes"),
                    clickListener
            );
        }

        if (args.containsKey("btnNeutralRes")) {
            builder.setNeutralButton(
                    args.getInt("btnNeutralRes"),
                    clickListener
            );
        }
    }

    private final class ButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which){
            // Looked up at click time, so a listener set after the dialog is built still receives
            // clicks; when it is null the click is not forwarded.
            ButtonClickCallback clickCallback = getListener(ButtonDialogFragment.this);

            if (clickCallback != null) {
                clickCallback.onButtonClick(ButtonDialogFragment.this, which);
            }
        }

    }


    public static final ButtonClickCallback getListener(ButtonDialogFragment fragment){
        return fragment.listener;
    }

    public final void setListener(ButtonClickCallback listener){
        this.listener = listener;
    }

    public static class ButtonDialogBuilder extends BaseDialogFragment.DialogArgsBuilder {

        private final ButtonState state = new ButtonState();

        /**
         * Every call hands the same ButtonState to init, so repeated configure calls add to one
         * shared state.
         */
        public final void configure(Function1<? super ButtonState, Unit> init){
            init.invoke(this.state);
        }

        @Override
        protected int getBundleSize(){
            // Three extra slots, one per button, for example 4 + 3 = 7.
            return super.getBundleSize() + 3;
        }

        @Override
        public Bundle buildBundle(){
            Bundle bundle = super.buildBundle();
            this.state.putArguments(bundle);

            return bundle;
        }

        public static final class ButtonState {

            private int positiveRes;
            private int negativeRes;
            private int neutralRes;

            private CharSequence positiveText;
            private CharSequence negativeText;
            private CharSequence neutralText;


            public final void setPositiveRes(int value){
                this.positiveRes = value;
            }

            /**
             * For each button a non-zero resource id is written as a "Res" key, and the text is
             * used only when the id is 0. For example, a positiveRes of 5 together with a
             * positiveText writes only btnPositiveRes.
             */
            public final void putArguments(Bundle args){
                if (this.negativeRes != 0) {
                    args.putInt("btnNegativeRes", this.negativeRes);
                }  else {
                    CharSequence negativeText = this.negativeText;
                    if (negativeText != null) {
                        args.putCharSequence("btnNegative", negativeText);
                    }
                }
                if (this.positiveRes != 0) {
                    args.putInt("btnPositiveRes", this.positiveRes);
                }  else {
                    CharSequence positiveText = this.positiveText;
                    if (positiveText != null) {
                        args.putCharSequence("btnPositive", positiveText);
                    }
                }
                if (this.neutralRes != 0) {
                    args.putInt("btnNeutralRes", this.neutralRes);
                }
                else {
                    CharSequence neutralText = this.neutralText;
                    if (neutralText != null) {
                        args.putCharSequence("btnNeutral", neutralText);
                    }
                }
            }
        }

    }

    /**
     * which is the DialogInterface constant of the clicked button.
     */
    public interface ButtonClickCallback {

        void onButtonClick(DialogFragment dialog, int which);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
