/*
 * Base for the message dialogs. On creation it takes the message state from the current session,
 * if there is one, and exposes its creative to subclasses; on each start it blocks search requests
 * on the dialog window.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.SearchEvent;
import android.view.Window;

import com.brivirel.am3.model.MessageState;
import com.brivirel.am3.model.creative.Creative;
import com.brivirel.am3.stats.AmManager;
import com.brivirel.am3.stats.MessageSession;

public class BaseMessageDialog extends DialogFragment
{
	private MessageState state;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final MessageSession session = AmManager.getInstance().getSession();
		if (session != null)
		{
			this.state = session.getMessageState();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		disableSearch();
	}

	protected Creative getCreative()
	{
		if (state == null)
		{
			return null;
		}
		return state.getCreative();
	}

	/**
	 * The window callback is wrapped, not replaced, so all other events still reach the original
	 * one. Returning false from both search hooks reports that no search started.
	 */
	private void disableSearch()
	{
		Dialog dialog = getDialog();
		if (dialog == null)
		{
			return;
		}
		Window window = dialog.getWindow();
		if (window == null)
		{
			return;
		}
		Window.Callback cb = window.getCallback();
		WindowCallbackWrapper wrapper = new WindowCallbackWrapper(cb) {
			@Override
			public boolean onSearchRequested()
			{
				// Disable search button for an active dialog
				return false;
			}

			@Override
			public boolean onSearchRequested(SearchEvent searchEvent)
			{
				// Disable search button for an active dialog
				return false;
			}
		};
		window.setCallback(wrapper);
	}
}
