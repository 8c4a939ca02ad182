/*
 * Maps the string codes in action JSON to action kinds. An unmatched or null code gives null,
 * which MessageAction.create passes on as a null action.
 */
package com.brivirel.am3.model.action;

public enum ActionType
{
	Creative("creative"),
	Close("close"),
	Blocking("blocking"),
	Url("url"),
	Email("email");

	private String jsonValue;

	ActionType(final String jsonValue)
	{
		this.jsonValue = jsonValue;
	}

	public static ActionType fromJsonValue(final String value)
	{
		for (ActionType item : values())
		{
			if (item.jsonValue.equals(value))
			{
				return item;
			}
		}
		return null;
	}
}
