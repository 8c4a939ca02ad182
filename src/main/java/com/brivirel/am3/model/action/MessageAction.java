/*
 * Parses one action from JSON. parse reads the type code, create builds the matching object (a
 * plain action for close, a URL or email subtype, or a creative), and parseFields adds the shared
 * tags and two payload maps. An unknown type, or a subtype parser returning null, gives null
 * instead of an exception, while malformed tag or payload entries throw JSONException.
 */
package com.brivirel.am3.model.action;

import com.brivirel.am3.model.creative.Creative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAction
{
	protected ActionType type;
	protected List<String> tags;
	protected Map<String, String> payloads;
	protected Map<String, String> localPayloads;

	/**
	 * Builds the action for the given type and returns null for a null (unknown) type or one with
	 * no case here. The type is assigned after the subtype parser runs, so it takes precedence over
	 * anything that parser set.
	 */
	public static MessageAction create(ActionType type, final JSONObject source)
		throws JSONException
	{
		MessageAction action = null;
		if (type == null)
		{
			return null;
		}
		switch (type)
		{
			case Close:
				action = new MessageAction();
				break;
			// Blocking shares the URL parser, and MessageActivity casts both kinds to UrlAction;
			// the two are treated differently only when the link is opened.
			case Blocking:
			case Url:
				action = UrlAction.parseUrl(source);
				break;
			case Email:
				action = EmailAction.parseEmail(source);
				break;
			case Creative:
				action = Creative.parse(source);
				break;
		}
		if (action == null)
		{
			return null;
		}
		action.type = type;
		return parseFields(action, source);
	}

	/**
	 * Missing or empty tag data leaves tags null instead of an empty list, and the same holds for
	 * both payload maps, so readers must check for null. Each payload value must be a JSON object
	 * and is kept as its serialized string; any other value makes getJSONObject throw.
	 */
	public static MessageAction parseFields(MessageAction action, final JSONObject source)
		throws JSONException
	{
		final JSONArray tagsArray = source.optJSONArray("_c4ec79cf75501009a4d4e662c259c311");
		if (tagsArray != null && tagsArray.length() > 0)
		{
			action.tags = new LinkedList<>();
			for (int i = 0; i < tagsArray.length(); i++)
			{
				action.tags.add(tagsArray.getString(i));
			}
		}

		final JSONObject payloadObject = source.optJSONObject("_a70dbb69652bd021528be178f2533672");
		if (payloadObject != null && payloadObject.length() > 0)
		{
			action.payloads = new HashMap<>(payloadObject.length());
			final Iterator<String> i = payloadObject.keys();
			while (i.hasNext())
			{
				final String key = i.next();
				action.payloads.put(key, payloadObject.getJSONObject(key).toString());
			}
		}

		final JSONObject localPayloadObject = source.optJSONObject("_ccc11616220d2c6dfd3ed741d238724e");
		if (localPayloadObject != null && localPayloadObject.length() > 0)
		{
			action.localPayloads = new HashMap<>(localPayloadObject.length());
			final Iterator<String> i = localPayloadObject.keys();
			while (i.hasNext())
			{
				final String key = i.next();
				action.localPayloads.put(key, localPayloadObject.getJSONObject(key).toString());
			}
		}

		return action;
	}

	/**
	 * A missing type key reads as an empty string, which matches no constant, so the result is
	 * null.
	 */
	public static MessageAction parse(final JSONObject source)
		throws JSONException
	{
		return create(
			ActionType.fromJsonValue(source.optString("_b5f4fe1dda8be9e9f969808ee59813d2")),
			source);
	}

	public ActionType getType()
	{
		return type;
	}

	public List<String> getTags()
	{
		return tags;
	}

	public Map<String, String> getPayloads()
	{
		return payloads;
	}

	public Map<String, String> getLocalPayloads()
	{
		return localPayloads;
	}
}
