/*
 * Shows a text creative as a non-cancelable alert with at most two buttons and forwards taps to
 * MessageActivity.handleButton. The buttons are built without listeners and receive their own in
 * onStart, so a tap does not dismiss the dialog by itself and the activity decides what follows.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.brivirel.am3.model.MessageButton;
import com.brivirel.am3.model.creative.Creative;
import com.brivirel.am3.model.creative.TextCreative;
import com.brivirel.am3.stats.ThemeConfig;
import com.brivirel.android.res.R;

import java.util.List;

public class TextMessageDialog extends BaseMessageDialog
{
	private MessageButton positiveButton;
	private MessageButton negativeButton;

	@Override
	protected Creative getCreative()
	{
		return getTextCreative();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final TextCreative creative = getTextCreative();
		if (creative == null)
		{
			setShowsDialog(false);
			dismiss();
			return null;
		}

		setCancelable(false);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
			getAlertDialogTheme());

		builder.setTitle(creative.getTitle())
			.setMessage(creative.getMessage())
			.setCancelable(false);

		// positiveButton must be cleared because nothing below sets it when the creative has no
		// buttons, so a value from an earlier build would otherwise linger.
		negativeButton = null;
		positiveButton = null;

		negativeButton = creative.getNegativeButton();
		if (negativeButton != null)
		{
			builder.setNegativeButton(negativeButton.getLabel(), null);
		}

		// Only the first entry becomes the positive button, and the second fills the negative slot
		// only when there is no dedicated negative button. For example, no negative and buttons A,
		// B, C gives positive A and negative B, and C is never shown.
		final List<MessageButton> buttons = creative.getButtons();
		if (buttons != null && !buttons.isEmpty())
		{
			positiveButton = buttons.get(0);
			builder.setPositiveButton(positiveButton.getLabel(), null);

			if (negativeButton == null && buttons.size() > 1)
			{
				negativeButton = buttons.get(1);
				builder.setNegativeButton(negativeButton.getLabel(), null);
			}
		}

		return builder.create();
	}

	@Override
	public void onStart()
	{
		// getButton returns the buttons only once the dialog has been shown, which super.onStart
		// does, so the listeners are attached after it.
		super.onStart();
		// Set onClick listeners manually to prevent dialog close
		final AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog == null)
		{
			return;
		}
		setButtonListeners(dialog);
	}

	private void setButtonListeners(AlertDialog dialog)
	{
		Button posBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (posBtn != null)
		{
			posBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (positiveButton != null)
					{
						((MessageActivity) getActivity()).handleButton(positiveButton);
					}
				}
			});
		}

		if (negBtn != null)
		{
			negBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (negativeButton != null)
					{
						((MessageActivity) getActivity()).handleButton(negativeButton);
					}
				}
			});
		}
	}

	protected TextCreative getTextCreative()
	{
		return (TextCreative) super.getCreative();
	}

	private int getAlertDialogTheme()
	{
		// A zero theme falls through to the activity theme's alertDialogTheme attribute, whose
		// resourceId is 0 when that attribute is unset.
		final int theme = ThemeConfig.getInstance().getDialogTheme();
		if (theme != 0)
		{
			return theme;
		}
		TypedValue typedValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
		return typedValue.resourceId;
	}
}
