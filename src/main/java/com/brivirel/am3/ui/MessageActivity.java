/*
 * Hosts a message session on screen. It shows a text or graphic dialog for the session's creative,
 * or runs an action creative's inner action at once, and then carries out the action the user
 * picks. handleAction tracks only the first action, guarded by the state's handled flag.
 * closeSession always finishes the activity as well.
 */
package com.brivirel.am3.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brivirel.am3.SessionState;
import com.brivirel.am3.model.MessageButton;
import com.brivirel.am3.model.MessageSpot;
import com.brivirel.am3.model.MessageState;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.EmailAction;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.action.UrlAction;
import com.brivirel.am3.model.creative.ActionCreative;
import com.brivirel.am3.model.creative.Creative;
import com.brivirel.am3.model.creative.CreativeType;
import com.brivirel.am3.stats.AmManager;
import com.brivirel.am3.stats.MessageSession;
import com.brivirel.am3.stats.MessageTracker;
import com.brivirel.am3.stats.UrlOpener;
import com.brivirel.am3.util.LinkUtils;
import com.brivirel.am3.util.Logger;

import java.util.List;

public class MessageActivity extends FragmentActivity
{
	private MessageState state;
	private MessageTracker tracker;
	private MessageSession session;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		session = AmManager.getInstance().getSession();
		// The activity runs only for a session already in the on-screen state; otherwise it closes
		// whatever session exists and finishes.
		if (session == null ||
			session.getState() != SessionState.ON_SCREEN)
		{
			closeSession();
			return;
		}

		bindSession(session);
		tracker = session.getTracker();

		if (state == null)
		{
			closeSession();
			return;
		}

		// After recreation the fragment manager may restore the tagged dialog by itself, so a new
		// one is shown only when none is found.
		if (!isDialogShowing())
		{
			showDialog();
		}
	}

	protected void showDialog()
	{
		DialogFragment dialog = null;
		final FragmentManager manager = getSupportFragmentManager();
		final Creative creative = getCreative();

		switch (creative.getCreativeType())
		{
			// An action creative has no UI of its own; its inner action is handled at once and no
			// dialog is created.
			case Action:
				handleAction(((ActionCreative) creative).getAction());
				return;
			case Text:
				dialog = new TextMessageDialog();
				break;
			case Graphic:
				dialog = new GraphicMessageDialog();
				break;
		}

		if (dialog != null)
		{
			dialog.show(manager, "message_dialog");
		}
	}

	protected void dismissDialog()
	{
		final FragmentManager manager = getSupportFragmentManager();
		DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("message_dialog");
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	protected boolean isDialogShowing()
	{
		final FragmentManager manager = getSupportFragmentManager();
		return manager.findFragmentByTag("message_dialog") != null;
	}

	@Override
	public void onBackPressed()
	{
		// Since super is not called, back does nothing while a dialog is showing; without one it
		// closes the session.
		if (!isDialogShowing())
		{
			closeSession();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		session = AmManager.getInstance().getSession();
		if (session == null)
		{
			closeSession();
			return;
		}

		bindSession(session);
		tracker = session.getTracker();

		// Unlike onCreate, this path does not check for the on-screen state. The old dialog is
		// dismissed and a new one built from the rebound state.
		if (isDialogShowing())
		{
			dismissDialog();
		}
		if (state == null)
		{
			closeSession();
			return;
		}
		showDialog();
	}

	private void bindSession(MessageSession session)
	{
		this.state = session.getMessageState();
	}

	public SpotHolder getSpotHolder()
	{
		return state.getSpotHolder();
	}

	public Creative getCreative()
	{
		return state.getCreative();
	}

	public MessageSpot getSpot()
	{
		return state.getSpot();
	}

	public void closeSession()
	{
		final MessageSession session = AmManager.getInstance().getSession();
		if (session != null)
		{
			session.close();
		}
		finish();
	}

	/**
	 * Example of a first action: a URL action tagged click, chosen from a text creative tagged
	 * impression. The message is marked impressed if it was not yet, an impression is tracked and
	 * the creative logged with the first key, and the action is logged with the second key. The
	 * URL then opens, a click is tracked and the action logged with the first key. Finally the
	 * state is marked handled and the session closes; later calls skip all tracking.
	 */
	protected void handleAction(MessageAction action)
	{
		// track action from creative info
		if (!state.isHandled())
		{
			if (!state.isImpressed())
			{
				session.getStats().markImpressed(getSpotHolder().getMessage().getId());
			}
			if (getCreative().getCreativeType() != CreativeType.Action)
			{
				trackPlacements(getCreative());
				trackAction(getCreative(), "_1d6b5aac3ee656f48a18fcaae17b5503");
			}
		}

		// A null action still gets the creative tracking above, then simply ends the session.
		if (action == null)
		{
			closeSession();
			return;
		}
		else
		{
			if (!state.isHandled() && action.getType() != ActionType.Creative)
			{
				trackAction(action, "_db0ab7c959c027987ac120a6f8ddf73e");
			}
		}

		// Close has no case and simply ends the session below. Blocking keeps the session open,
		// and a nested creative keeps it only when the session accepted it.
		boolean shouldCloseSession = true;
		switch (action.getType())
		{
			case Url:
				openUrl((UrlAction) action);
				break;
			case Email:
				sendEmail((EmailAction) action);
				break;
			case Blocking:
				openBlockingUrl((UrlAction) action);
				shouldCloseSession = false;
				break;
			case Creative:
				shouldCloseSession = !showCreative((Creative) action);
				break;
		}

		// track action from action tags
		if (!state.isHandled() && action.getType() != ActionType.Creative)
		{
			trackPlacements(action);
			trackAction(action, "_1d6b5aac3ee656f48a18fcaae17b5503");
		}
		// Set after all tracking, so every check above sees the flag as it was before this call.
		state.setHandled(true);

		if (shouldCloseSession)
		{
			closeSession();
		}
	}

	protected void handleButton(final MessageButton button)
	{
		if (button == null)
		{
			closeSession();
			return;
		}
		handleAction(button.getAction());
	}

	private void sendEmail(final EmailAction action)
	{
		try
		{
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// A failure such as no app able to send the message is only logged; handleAction still
			// closes the session afterwards.
			emailIntent.setType("message/rfc822");

			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{action.getEmail()});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, action.getSubject());
			emailIntent.putExtra(Intent.EXTRA_TEXT, action.getText());

			startActivity(emailIntent);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * The copy keeps the rest of the current state but starts unhandled, silent, closable and
	 * without a placement. The show result tells handleAction whether to keep the session.
	 */
	private boolean showCreative(Creative creative)
	{
		MessageState newState = new MessageState(state);
		newState.setCreative(creative);
		newState.setPlacement(null);
		newState.setSilent(true);
		newState.setHandled(false);
		newState.setClosable(true);
		return session.show(newState);
	}

	private void openBlockingUrl(final UrlAction action)
	{
		openUrl(action, false);
	}

	private void openUrl(final UrlAction action)
	{
		openUrl(action, true);
	}

	private void openUrl(final UrlAction action, final boolean canCopyLink)
	{
		String url = action.getUrl();
		if (TextUtils.isEmpty(url))
		{
			// Insert a fallback url.
			MessageSpot spot = state.getSpot();
			if (spot.getActions() != null)
			{
				UrlAction targetAction = (UrlAction) spot.getActions().get(action.getType());
				if (targetAction != null)
				{
					url = targetAction.getUrl();
				}
			}
			if (TextUtils.isEmpty(url))
			{
				url = spot.getUrl();
			}
		}

		if (canCopyLink)
		{
			LinkUtils.copy(url);
		}

		if (!TextUtils.isEmpty(url))
		{
			if (!UrlOpener.getInstance().open(action, state.getSpotHolder(), url))
			{
				try
				{
					final Intent implicit = new Intent(Intent.ACTION_VIEW);
					url = url.startsWith("www.") ? "http://" + url : url;
					implicit.setData(Uri.parse(url));
					startActivity(implicit);
				}
				catch (Exception e)
				{
					Logger.logException(e);
				}
			}
		}
		else
		{
			Logger.log("No url to open");
		}
	}

	public void trackAction(final MessageAction action, String remoteKey)
	{
		if (action == null)
		{
			return;
		}
		session.getEvents().logAction(state.getSpotHolder(), action, remoteKey);
	}

	/**
	 * Both tags may be present, giving a click and an impression; an action without tags tracks
	 * nothing.
	 */
	private void trackPlacements(final MessageAction action)
	{
		if (action == null)
		{
			return;
		}
		List<String> tags = action.getTags();
		if (tags == null)
		{
			return;
		}
		if (tags.contains("click"))
		{
			session.getStats().trackClick(getSpot(), getSpotHolder());
		}
		if (tags.contains("impression"))
		{
			session.getStats().trackImpression(getSpot(), getSpotHolder());
		}
	}

}
