/*
 * Builds a MessageDialogFragment through its Kotlin companion builder and shows it in an
 * AppCompatActivity. It checks that the title, message and positive button texts come from the
 * given resources. Clicking the button must report BUTTON_POSITIVE to the listener and close the
 * dialog.
 */
package com.brivirel.ktandroid.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.wallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogFragmentTest {

    @Test
    public void companionDialogShowsItsTextsAndReportsItsButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The builder blocks are Kotlin function types, so each Java lambda must return
        // Unit.INSTANCE.
        MessageDialogFragment fragment = MessageDialogFragment.Companion.create(builder -> {
            builder.setTitleRes(R.string.app_name);
            builder.setMessageRes(android.R.string.httpErrorBadUrl);
            builder.configure(buttons -> {
                buttons.setPositiveRes(android.R.string.ok);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // A one-element array lets the listener lambda record the button, since captured locals
        // must be effectively final.
        int[] clicked = {0};
        fragment.setListener((dialog, which) -> clicked[0] = which);

        fragment.show(activity.getSupportFragmentManager(), "message");
        // show commits the fragment transaction asynchronously; idling the main looper creates and
        // shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up by AppCompat's alertTitle id rather than a framework id, since
        // this is the support AlertDialog.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(android.R.string.httpErrorBadUrl), message.getText().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(android.R.string.ok), ok.getText().toString());

        ok.performClick();
        // Runs the dismissal posted by the click before the recorded button and the visibility are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
