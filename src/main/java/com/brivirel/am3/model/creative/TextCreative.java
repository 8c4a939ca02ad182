/*
 * Parses a text creative's title, message, optional dedicated negative button and list of further
 * buttons. An error is logged and gives null, while the fields already set stay on the object.
 */
package com.brivirel.am3.model.creative;

import com.brivirel.am3.model.MessageButton;
import com.brivirel.am3.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextCreative extends Creative
{
	private String title;
	private String message;
	private MessageButton negativeButton;
	private List<MessageButton> buttons;

	public static TextCreative parseFields(TextCreative creative, final JSONObject source)
	{
		try
		{
			// optString yields an empty string for a missing title or message, so neither field is
			// null after this.
			creative.title = source.optString("_965a992a35ca6e409f4094562bc61fb6");
			creative.message = source.optString("_3f40a35ba9c3476dee80106bf86ab36e");

			final JSONObject negativeButtonJson = source.optJSONObject("_8de86f02021edc2b06102af75ca7b750");
			if (negativeButtonJson != null)
			{
				creative.negativeButton = MessageButton.parse(negativeButtonJson);
			}

			// Entries that MessageButton.parse returns null for are skipped, and a missing or
			// empty array leaves buttons null. An element that is not a JSON object throws and
			// ends parsing through the catch below.
			final JSONArray buttonsArray = source.optJSONArray("_91c2d189b67f85e68cf8668de55f3d44");
			if (buttonsArray != null && buttonsArray.length() > 0)
			{
				creative.buttons = new LinkedList<>();
				for (int i = 0; i < buttonsArray.length(); i++)
				{
					MessageButton button = MessageButton.parse(buttonsArray.getJSONObject(i));
					if (button != null)
						creative.buttons.add(button);
				}
			}

			return creative;
		}
		catch (Exception e)
		{
			Logger.logException(e);
			return null;
		}
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public MessageButton getNegativeButton()
	{
		return negativeButton;
	}

	public List<MessageButton> getButtons()
	{
		return buttons;
	}
}
