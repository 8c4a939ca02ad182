/*
 * Maps creative kind codes in JSON to the three creative subtypes; an unrecognised or null code
 * falls back to Action rather than null.
 */
package com.brivirel.am3.model.creative;

public enum CreativeType
{
	Action("action"),
	Text("text"),
	Graphic("graphic");

	private String jsonValue;

	CreativeType(final String jsonValue)
	{
		this.jsonValue = jsonValue;
	}

	public static CreativeType fromJsonValue(final String value)
	{
		for (CreativeType item : values())
		{
			if (item.jsonValue.equals(value))
			{
				return item;
			}
		}
		return Action;
	}
}
