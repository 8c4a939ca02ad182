package com.brivirel.am3.model.creative;

import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.util.Logger;

import org.json.JSONObject;

/**
 * A creative with nothing to show: its action runs as soon as the message is shown.
 */
public class ActionCreative extends Creative
{
	private MessageAction action;

	/**
	 * Reads the nested "action". Errors are logged and null is returned, leaving the action
	 * null.
	 */
	public static ActionCreative parseFields(ActionCreative creative, final JSONObject source)
	{
		try
		{
			final JSONObject actionJson = source.optJSONObject("action");
			if (actionJson != null)
			{
				creative.action = MessageAction.parse(actionJson);
			}
			return creative;
		}
		catch (Exception e)
		{
			Logger.logException(e);
			return null;
		}
	}

	public MessageAction getAction()
	{
		return action;
	}
}
