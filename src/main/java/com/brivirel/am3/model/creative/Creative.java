/*
 * Reads a creative, an action that carries its own content. parse picks a subtype from the kind
 * code, lets that subtype's parseFields fill its fields, then adds the shared action fields plus
 * the label, content URL and duration. The action type is set to Creative here, so the object is
 * complete even when parsed without MessageAction.create.
 */
package com.brivirel.am3.model.creative;

import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.MessageAction;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Creative extends MessageAction
{
	private CreativeType creativeType;
	private String label;
	private String contentUrl;
	private double duration;

	public static Creative parse(final JSONObject source)
		throws JSONException
	{
		Creative creative = null;
		final CreativeType creativeType = CreativeType.fromJsonValue(source.optString("_8038afedb5daa222b23f6be0b6f00b95"));
		if (creativeType == null)
		{
			return null;
		}

		switch (creativeType)
		{
			case Action:
			{
				final ActionCreative actionCreative = new ActionCreative();
				creative = actionCreative;
				ActionCreative.parseFields(actionCreative, source);
				break;
			}
			case Text:
			{
				final TextCreative textCreative = new TextCreative();
				creative = textCreative;
				TextCreative.parseFields(textCreative, source);
				break;
			}
			case Graphic:
			{
				final GraphicCreative graphicCreative = new GraphicCreative();
				creative = graphicCreative;
				GraphicCreative.parseFields(graphicCreative, source);
				break;
			}
		}

		// The subtype parser's return value is ignored. Because creative was assigned first, the
		// object is still used here even if that parser caught an exception and returned null.
		MessageAction.parseFields(creative, source);
		creative.type = ActionType.Creative;
		creative.creativeType = creativeType;
		creative.label = source.optString("_66a87d6a7b0fea9d8ebb0822dfc0ec74");
		creative.contentUrl = source.optString("_449be2da7d06d7c0123ac8b75e54896c");
		// optDouble gives NaN when the duration is absent or not numeric.
		creative.duration = source.optDouble("_bf714793d64141cf9d5a5f371fbf0ebf");
		return creative;
	}

	public CreativeType getCreativeType()
	{
		return creativeType;
	}

	public String getLabel()
	{
		return label;
	}

	public String getContentUrl()
	{
		return contentUrl;
	}

	public double getDuration()
	{
		return duration;
	}
}
