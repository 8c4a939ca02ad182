/*
 * Builds a DialogFragment backed by an AlertDialog from a Bundle of arguments and reports
 * dismissal and detachment to an optional listener. DialogArgsBuilder writes the keys "titleRes"
 * or "title", "cancelable", "theme" and "extras". onCreateDialog and configureBuilder read the
 * same keys back, so the key strings on both sides must match. Subclasses extend configureBuilder
 * and call super first. The "extras" bundle is copied lazily, on first access, through
 * ExtrasInitializer.
 */
package com.brivirel.ktandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Kotlin property reference for the "_extras" property, whose value comes from
     * extras$delegate.
     */
    static final KProperty[] extrasProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseDialogFragment.class), "_extras", "get_extras()Landroid/os/Bundle;"))};

    public static final BaseDialogFragment.Companion Companion = new BaseDialogFragment.Companion(null);
    private final Lazy extras$delegate;
    private DialogLifecycleListener callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Context ctx = this.requireContext();
        Bundle args = this.getArguments();
        // With no arguments the dialog is a bare AlertDialog, and configureBuilder is never
        // called, so the title is unset and cancelable keeps the fragment default.
        if (args != null){
            // The "theme" key picks the themed builder overload; without it the builder uses the
            // context's default theme.
            AlertDialog.Builder builder = args.containsKey("theme") ?
                    new AlertDialog.Builder(ctx, args.getInt("theme")) :
                    new AlertDialog.Builder(ctx);

            // Runs before create(), so every setting a subclass adds lands on the same builder.
            this.configureBuilder(builder, args, savedInstanceState);

            AlertDialog alertDialog = builder.create();

            return alertDialog;

        }

        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();

        return alertDialog;
    }

    /**
     * A title resource wins over a text title, and with neither key the dialog has no title;
     * cancelable defaults to true when its key is absent.
     */
    protected void configureBuilder(AlertDialog.Builder builder, Bundle args, Bundle savedInstanceState){
        if (args.containsKey("titleRes")) {
            builder.setTitle(args.getInt("titleRes"));
        }
        else if (args.containsKey("title")) {
            builder.setTitle(args.getCharSequence("title"));
        }

        boolean isCancelable = args.getBoolean("cancelable", true);
        this.setCancelable(isCancelable);
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // Copied to a local so the null check and the call see the same reference.
        DialogLifecycleListener callback = this.callback;
        if (callback != null) {
            callback.onDialogDismissed(this);
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        DialogLifecycleListener callback = this.callback;
        if (callback != null) {
            callback.onDialogDetached(this);
        }

        // Cleared after notifying, so a detached fragment keeps no listener and later dismissals
        // report nothing.
        this.callback = null;
    }

    public BaseDialogFragment(){
        // The initializer runs on first access to the extras and its result is cached for the
        // fragment's lifetime.
        this.extras$delegate = LazyKt.lazy(new ExtrasInitializer());
    }

    public static class DialogArgsBuilder {

        public Bundle extras;
        public int theme;
        public boolean cancelable = true;

        private int titleRes;
        private CharSequence title;

        /**
         * Initial capacity hint for the Bundle; subclasses add their own key counts through
         * getBundleSize.
         */
        private final int baseSize;

        public final void setTitleRes(int titleRes){
            this.titleRes = titleRes;
        }
        protected int getBundleSize(){
            return baseSize;
        }

        public Bundle buildBundle(){
            Bundle bundle = new Bundle(getBundleSize());
            // A titleRes of 0 means unset, so the text title is written only when no resource id
            // is given.
            if (this.titleRes != 0) {
                bundle.putInt("titleRes", this.titleRes);
            }
            else {
                CharSequence title = this.title;
                if (title != null) {
                    bundle.putCharSequence("title", title);
                }
            }

            bundle.putBoolean("cancelable", this.cancelable);

            // A theme of 0 means none, so the key is omitted and onCreateDialog uses the unthemed
            // builder.
            if (theme != 0) {
                bundle.putInt("theme", theme);
            }

            Bundle extra = this.extras;
            if (extra != null) {
                // Null or empty extras are omitted, so readExtras then returns null.
                if (!extra.isEmpty()) {

                    bundle.putBundle("extras", extra);
                }
            }

            return bundle;
        }

        public DialogArgsBuilder(){
            this.baseSize = 4;
        }
    }

    public interface DialogLifecycleListener {

        void onDialogDismissed(BaseDialogFragment dialog);

        void onDialogDetached(BaseDialogFragment dialog);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Lazily copies the "extras" bundle out of the fragment arguments.
    private final class ExtrasInitializer extends Lambda implements Function0 {

        @Override
        public Object invoke(){
            return this.readExtras();
        }

        /**
         * Returns a new Bundle built from the stored one rather than the stored instance itself;
         * it returns null when there are no arguments or no "extras" key.
         */
        public final Bundle readExtras(){
            Bundle args = BaseDialogFragment.this.getArguments();

            Bundle extras;
            if (args != null) {
                extras = args.getBundle("extras");
                if (extras != null) {
                    return new Bundle(extras);
                }
            }

            return null;
        }

        ExtrasInitializer(){
            super(0);
        }


    }

}
