/*
 * Parses an image creative's extra fields: optional close and click actions, each read as a full
 * MessageAction, and two placement lists keyed by category number. Any exception is logged and
 * makes the result null, though fields set before the failure remain on the passed object.
 */
package com.brivirel.am3.model.creative;

import com.brivirel.am3.model.Placement;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GraphicCreative extends Creative
{
	private MessageAction closeAction;
	private MessageAction clickAction;
	private List<Placement> impressionPlacements;
	private List<Placement> clickPlacements;

	public static GraphicCreative parseFields(GraphicCreative creative, final JSONObject source)
	{
		try
		{
			final JSONObject closeJson = source.optJSONObject("_3b4a6882322c44cb423658c715e9f163");
			if (closeJson != null)
			{
				creative.closeAction = MessageAction.parse(closeJson);
			}

			final JSONObject clickJson = source.optJSONObject("_85638d1cbd0926b0e0fb5b88ba206d1f");
			if (clickJson != null)
			{
				creative.clickAction = MessageAction.parse(clickJson);
			}

			creative.impressionPlacements = parsePlacements(source, "_77eda41b5997d32e1d328bdcbdcbb1fc");
			creative.clickPlacements = parsePlacements(source, "_1be2b16544750dc657ae0a0608010296");

			return creative;
		}
		catch (Exception e)
		{
			Logger.logException(e);
			return null;
		}
	}

	/**
	 * Each key of the placement object is a category number handed to Placement.parse. A key that
	 * is not an integer makes parseInt throw, which the caller's catch turns into a null result. A
	 * missing object gives null, not an empty list.
	 */
	private static List<Placement> parsePlacements(final JSONObject source, final String key)
	{
		final JSONObject json = source.optJSONObject(key);
		if (json != null)
		{
			final List<Placement> placements = new LinkedList<>();
			final Iterator<String> i = json.keys();
			while (i.hasNext())
			{
				final String category = i.next();
				placements.add(Placement.parse(json.optJSONObject(category), Integer.parseInt(category)));
			}
			return placements;
		}
		return null;
	}

	public MessageAction getCloseAction()
	{
		return closeAction;
	}

	public MessageAction getClickAction()
	{
		return clickAction;
	}

	public List<Placement> getImpressionPlacements()
	{
		return impressionPlacements;
	}

	public List<Placement> getClickPlacements()
	{
		return clickPlacements;
	}
}
