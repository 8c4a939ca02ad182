/*
 * Single process-wide holder of the most recent snackbar; show dismisses the previously stored one
 * and stores the new one, and hide is dismiss.
 */
package com.brivirel.wallpapers.view;

import android.support.design.widget.Snackbar;

public class SnackbarManager {
    private Snackbar snackbar;

    private SnackbarManager(){}

    public static SnackbarManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void hide(){
        dismiss();
    }

    public void show(Snackbar snackbar){
        dismiss();
        this.snackbar = snackbar;
    }

    public void dismiss(){
        // The reference is dropped only when the snackbar was still shown or queued.
        if (snackbar != null && snackbar.isShownOrQueued()){
            snackbar.dismiss();
            snackbar = null;
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy(){
    }

    /**
     * Holder class initialisation creates INSTANCE lazily on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final SnackbarManager INSTANCE = new SnackbarManager();
    }
}
